import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Starts the game once per test JVM as MicroEmulator starts it, and drives it as a player does.
public abstract class GameTest
{
  static DemonicGirls midlet;
  static GameCanvas canvas;
  static Graphics screen;

  @BeforeClass
  public static void start() throws Exception
  {
    Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "DemonicGirls"});
    for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == null; i++)
      Thread.sleep(50);
    midlet = (DemonicGirls) MIDletBridge.getCurrentMIDlet();
    canvas = midlet.canvas;
    screen = Image.createImage(176, 208).getGraphics();
  }

  // A menu command, run on the host's event thread as the host runs it.
  static void command(final Command c) throws Exception
  {
    final boolean[] done = new boolean[1];
    midlet.display.callSerially(new Runnable()
    {
      public void run()
      {
        midlet.commandAction(c, canvas);
        done[0] = true;
      }
    });
    while (!done[0])
      Thread.sleep(10);
  }

  // Pause the game loop so that the test draws the frames.
  static void hold() throws Exception
  {
    command(midlet.pauseCommand);
    Thread.sleep(300);
  }

  static void frames(int n)
  {
    for (int i = 0; i < n; i++)
      canvas.paint(screen);
  }

  static void until(int state)
  {
    for (int i = 0; i < 100 && canvas.gameState != state; i++)
      canvas.paint(screen);
  }

  static void press(int key)
  {
    canvas.keyPressed(key);
    canvas.keyReleased(key);
  }

  // Play, choose with the key, confirm, and draw the stage intro and the preview: the game (state 6).
  static void play(int key) throws Exception
  {
    command(midlet.playCommand);
    hold();
    frames(1);
    press(key);
    press(Canvas.KEY_NUM5);
    frames(41);
  }

  static Field field(String name) throws Exception
  {
    Field f = GameCanvas.class.getDeclaredField(name);
    f.setAccessible(true);
    return f;
  }

  static boolean offered(Command c) throws Exception
  {
    Method m = Displayable.class.getDeclaredMethod("getCommands");
    m.setAccessible(true);
    return ((Vector) m.invoke(canvas)).contains(c);
  }
}
