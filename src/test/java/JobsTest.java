import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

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

  @Test
  public void soundOffStopsTheMusicAndSoundOnStartsIt() throws Exception
  {
    Field player = Music.class.getDeclaredField("player");
    player.setAccessible(true);
    command(midlet.soundOffCommand);
    assertFalse(Music.enabled);
    assertEquals(Player.CLOSED, ((Player) player.get(canvas.music)).getState());
    assertTrue(offered(midlet.soundOnCommand) && !offered(midlet.soundOffCommand));
    command(midlet.soundOnCommand);
    assertTrue(Music.enabled);
    assertEquals(Player.STARTED, ((Player) player.get(canvas.music)).getState());
    assertTrue(offered(midlet.soundOffCommand) && !offered(midlet.soundOnCommand));
  }
}
