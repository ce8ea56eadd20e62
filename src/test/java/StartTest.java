/*
 * Checks that launch shows the canvas in state 2 with its six menu commands offered, and that the
 * play command then moves it to state 3.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest extends GameTest
{
  @Test
  public void startShowsFrontPageAndPlayLeadsToCharacterSelect() throws Exception
  {
    assertEquals(2, canvas.gameState);
    assertSame(canvas, midlet.display.getCurrent());
    assertTrue(offered(midlet.playCommand) && offered(midlet.pauseCommand) && offered(midlet.instructionCommand)
        && offered(midlet.soundOffCommand) && offered(midlet.exitCommand) && offered(midlet.topScoreCommand));
    command(midlet.playCommand);
    assertEquals(3, canvas.gameState);
  }
}
