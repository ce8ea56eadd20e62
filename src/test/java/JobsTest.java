/*
 * Drives the one running game through play, combat, levelling, timeouts, pause, sound and the menu
 * screens, then checks the canvas state, the player and enemy fields and the offered commands.
 * Most tests begin with play, which picks a character, confirms and pauses the loop, so the test
 * draws each frame itself through paint. Positions and counters are then set directly and checked
 * after a known number of frames. Private statics such as timeLeft, enemyCount and bestScore are
 * read through the reflective field helper.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.Test;

public class JobsTest extends GameTest
{
  @Test
  public void characterSelectAndStageIntroLeadToStageOne() throws Exception
  {
    // The key code mapped to Canvas.RIGHT selects character 1, and stage one then starts with 3
    // enemies and 400 time units.
    play(canvas.getKeyCode(Canvas.RIGHT));
    assertEquals(6, canvas.gameState);
    assertEquals(1, canvas.player.character);
    assertEquals(1, GameCanvas.level);
    assertEquals(3, field("enemyCount").getInt(null));
    assertEquals(400, field("timeLeft").getInt(null));
  }

  @Test
  public void heldKeyMovesThePlayerUntilAWallAndTheCameraFollows() throws Exception
  {
    play(Canvas.KEY_NUM4);
    canvas.player.x = 70;
    canvas.player.y = 25;
    canvas.keyPressed(Canvas.KEY_NUM6);
    // One frame with 6 held moves x from 70 to 76, so 6 px per frame; ten more frames would reach
    // 136, but the wall stops it at 124.
    frames(1);
    assertEquals(76, canvas.player.x);
    frames(10);
    assertEquals(124, canvas.player.x);
    assertEquals(12, canvas.camera.x);
    // Released so the key is not left held for later tests, which share this canvas.
    canvas.keyReleased(Canvas.KEY_NUM6);
  }

  @Test
  public void fireKillsServantsFirstThenTheDevilWhichTakesAHeart() throws Exception
  {
    play(Canvas.KEY_NUM4);
    Walker[] enemies = canvas.enemies;
    for (int i = 0; i < 3; i++)
    { // south of the player, in reach
      enemies[i].x = 19;
      enemies[i].y = 56;
    }
    int lives = canvas.player.lives;
    press(Canvas.KEY_NUM5);
    // A single shot marks enemies 1 and 2 but not enemy 0, the devil.
    assertTrue(enemies[1].hit && enemies[2].hit && !enemies[0].hit);
    frames(4);
    assertTrue(enemies[1].dead && enemies[2].dead && !enemies[0].dead);
    // The devil, still on the player's square, costs one heart within those 4 frames.
    assertEquals(lives - 1, canvas.player.lives);
    enemies[0].x = 19;
    enemies[0].y = 56;
    press(Canvas.KEY_NUM5);
    frames(4);
    assertTrue(enemies[0].dead);
    // With all three enemies dead, the game moves on to state 9.
    assertEquals(9, canvas.gameState);
  }

  @Test
  public void findingTheHostageLevelsUpToStageTwo() throws Exception
  {
    play(Canvas.KEY_NUM4);
    for (int i = 0; i < 3; i++)
      canvas.enemies[i].hit = true;
    until(9);
    canvas.player.x = canvas.hostage.x;
    // This puts the player 18 less in y than the hostage, close enough to find it.
    canvas.player.y = canvas.hostage.y - 18;
    // Lives are set to 3 so the extra heart from levelling up shows as 4 below.
    canvas.player.lives = 3;
    until(4);
    until(5);
    assertEquals(500, GameCanvas.score);
    assertEquals(500, field("bestScore").getInt(null));
    // One more frame leaves state 5 and builds stage two: 4 enemies and 350 time units.
    frames(1);
    assertEquals(2, GameCanvas.level);
    assertEquals(4, field("enemyCount").getInt(null));
    assertEquals(350, field("timeLeft").getInt(null));
    assertEquals(4, canvas.player.lives);
  }

  @Test
  public void timeOutIsGameOverThenResultsThenFrontPage() throws Exception
  {
    play(Canvas.KEY_NUM4);
    field("timeLeft").setInt(null, 0);
    frames(1);
    // Time at zero ends the game in a single frame; two presses of 5 then go 7 to 12 to 2.
    assertEquals(7, canvas.gameState);
    press(Canvas.KEY_NUM5);
    assertEquals(12, canvas.gameState);
    press(Canvas.KEY_NUM5);
    assertEquals(2, canvas.gameState);
    assertTrue(offered(midlet.playCommand));
  }

  @Test
  public void devilTakingTheLastHeartIsGameOver() throws Exception
  {
    play(Canvas.KEY_NUM4);
    canvas.player.lives = 1;
    canvas.enemies[0].x = canvas.player.x;
    canvas.enemies[0].y = canvas.player.y;
    // With the devil on the player, one life left and its chase timer set, one frame is enough to
    // reach game over.
    canvas.enemies[0].chaseTimer = 2;
    frames(1);
    assertEquals(7, canvas.gameState);
  }

  @Test
  public void chasingDevilGoesAroundAWallOrWaitsWhenBoxedIn() throws Exception
  {
    play(Canvas.KEY_NUM4);
    Walker devil = canvas.enemies[0];
    canvas.player.x = 60;
    canvas.player.y = 40;
    devil.x = 85; // a wall on its left, free above
    devil.y = 68;
    devil.direction = 0;
    devil.chaseTimer = 5;
    frames(1);
    assertEquals(85, devil.x);
    // With the player up and to the left and a wall on its left, the devil moves up 7 px (68 to
    // 61) in one frame.
    assertEquals(61, devil.y);
    devil.x = 31; // walls on all four sides
    devil.y = 15;
    devil.direction = 0;
    frames(1);
    assertEquals(31, devil.x);
    // Boxed in on every side, it keeps its place.
    assertEquals(15, devil.y);
  }

  @Test
  public void pauseStopsTheGameAndResumeGoesOn() throws Exception
  {
    play(Canvas.KEY_NUM4);
    int time = field("timeLeft").getInt(null);
    Thread.sleep(300);
    // Play ended paused, so 300 ms pass without any change to timeLeft.
    assertEquals(time, field("timeLeft").getInt(null));
    command(midlet.resumeCommand);
    // After resume, this polls for up to 3 s until at least 5 time units have passed.
    for (int i = 0; i < 30 && field("timeLeft").getInt(null) > time - 5; i++)
      Thread.sleep(100);
    assertTrue(field("timeLeft").getInt(null) <= time - 5);
  }

  @Test
  public void soundOffStopsTheMusicAndSoundOnStartsIt() throws Exception
  {
    // Music keeps its Player in a private field, read here by reflection.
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

  @Test
  public void instructionShowsTheFormAndBackReturns() throws Exception
  {
    command(midlet.instructionCommand);
    // Waits for the host to show the form before checking getCurrent.
    Thread.sleep(300);
    assertTrue(midlet.display.getCurrent() instanceof Form);
    command(midlet.backFromInstructionCommand);
    Thread.sleep(300);
    assertSame(canvas, midlet.display.getCurrent());
  }

  @Test
  public void topScoreShowsItsScreenAndBackReturnsToTheFrontPage() throws Exception
  {
    // Going to the front page first gives the top score screen a known starting state.
    command(midlet.mainpageCommand);
    command(midlet.topScoreCommand);
    assertEquals(100, canvas.gameState);
    command(midlet.backFromScoreCommand);
    assertEquals(2, canvas.gameState);
    assertTrue(offered(midlet.playCommand));
  }

  @Test
  public void mainpageDuringAGameReturnsToTheFrontPage() throws Exception
  {
    play(Canvas.KEY_NUM4);
    command(midlet.mainpageCommand);
    assertEquals(2, canvas.gameState);
    assertTrue(offered(midlet.playCommand) && !offered(midlet.mainpageCommand));
  }
}
