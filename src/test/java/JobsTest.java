import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class JobsTest extends GameTest
{
  @Test
  public void pauseStopsTheGameAndResumeGoesOn() throws Exception
  {
    play(Canvas.KEY_NUM4);
    int time = field("timeLeft").getInt(null);
    Thread.sleep(300);
    assertEquals(time, field("timeLeft").getInt(null));
    command(midlet.resumeCommand);
    for (int i = 0; i < 30 && field("timeLeft").getInt(null) > time - 5; i++)
      Thread.sleep(100);
    assertTrue(field("timeLeft").getInt(null) <= time - 5);
  }
}
