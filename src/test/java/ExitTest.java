/*
 * Checks that the exit command stores the best score and character through SaveData, then stops
 * the game loop thread and the running MIDlet.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends GameTest
{
  @Test
  public void exitSavesTheTopScoreAndEndsTheMidlet() throws Exception
  {
    field("bestScore").setInt(null, 1234);
    field("bestCharacter").setInt(null, 1);
    command(midlet.exitCommand);
    // Exit finishes asynchronously, so this polls for up to 3 s (30 × 100 ms) until both have
    // stopped.
    for (int i = 0; i < 30 && (canvas.loopThread.isAlive() || MIDletBridge.getCurrentMIDlet() == midlet); i++)
      Thread.sleep(100);
    String[] saved = new SaveData().readRecords();
    assertEquals("1", saved[0]);
    assertEquals("1234", saved[1]);
    assertFalse(canvas.loopThread.isAlive());
    assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
  }
}
