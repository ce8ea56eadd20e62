/*
 * A J2ME game screen run as a state machine on gameState, where paint both draws the current
 * screen and moves the game on (timers, player movement, enemy AI, deaths). keyPressed and
 * keyReleased change the player's direction and pose or switch screens. Static fields such as
 * score, level, timer, timeLeft, enemyCount and defeatedCount are shared between the logic and
 * drawing methods, and several draw methods change that state, so the order of calls inside paint
 * matters. The flow the code drives is: character select (3), stage intro (5), hostage preview
 * (8), fighting (6), hostage search once every enemy is down (9), then level-up (4) and back to 5.
 * Game over (7) leads to results (12), and from there to the front page (2).
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends Canvas
{
  /**
   * Loaded with the MIDI track in playMusic and released in pauseMusic.
   */
  Music music = new Music();

  /**
   * Picks the branch in paint and keyPressed. The values used are 2, 3, 4, 5, 6, 7, 8, 9, 11, 12,
   * 100 and 1000.
   */
  public int gameState = 0;

  public int previousState = 0;

  Image frontImage;
  Image characterSheet;
  Image selectScreenImage;
  /**
   * Index 1 is drawn under both selection slots. Index 0 is drawn over one slot, chosen by
   * selectedCharacter.
   */
  Image[] selectImages = new Image[2];
  Image barImage;
  Image titleBackground;
  Image patternImage;
  Image levelUpImage;
  Image bonusImage;
  Image totalImage;
  Image numberFontLarge;
  Image numberFontMedium;
  Image stageImage;
  Image stageBoxImage;
  Image doorImage;
  /**
   * Indexed [character][sheet]: sheet 0 is the walk strip and sheet 1 the attack strip, both cut
   * into 28x23 cells by the draw helpers.
   */
  Image[][] characterFrames = new Image[2][2];
  Image topBarImage;
  Image heartImage;
  Image numberFontMini;
  Image directionArrow;
  Image hitCloudImage;
  Image enemyWalkImage;
  Image gameOverImage;
  /**
   * Hostage frames: drawHostage alternates cells 0 and 1 on each paint and uses 2 once the hostage
   * is found.
   */
  Image[] vitiumImages = new Image[3];
  /**
   * Index 0 is drawn below all sprites and index 1 over them. Both are shifted by the camera and
   * pushed 18 pixels down, below the top bar.
   */
  Image[] mapImages = new Image[2];
  Image enemy02WalkImage;
  Image eastWordImage;
  /**
   * Strips of status words, shown through 53x5 or 34x5 clip windows on the bottom bar.
   */
  Image[] wordImages = new Image[3];
  Image scoreImage;
  Image yourScoreImage;
  Image topScoreImage;
  Image score01Image;
  Image pressFiveImage;
  Image continueImage;
  Image wellDoneImage;

  /**
   * Either 0 or 1. It selects a 75-pixel column of characterSheet and is copied into
   * player.character when the choice is confirmed.
   */
  public static int selectedCharacter = 0;

  //------------- Game Play & Level info -----------------------------------
  private static int enemyCount = 4;

  /**
   * Counted up in drawEnemies when an enemy's hit animation ends. When it equals enemyCount (3 to
   * 7, set per level) play switches to hostage search. startLevel resets it to 0.
   */
  private static int defeatedCount = 0;

  /**
   * One countdown shared by several states. It is set to 20 for level-up, stage intro and preview,
   * to 10 once the hostage is found, and to 6 when fighting starts; each state decrements it once
   * per paint.
   */
  private static int timer = 0;

  /**
   * Decremented once per paint only inside drawGameScene, so it does not run during hostage
   * search. When it reaches 0 the game is over. Level 1 starts it at 400.
   */
  private static int timeLeft = 0;

  /**
   * Directions follow the movement switches (0 left, 1 right, 2 up, 3 down). State is 0 walking, 1
   * attacking or 2 standing.
   */
  Mover player = new Mover();

  /**
   * All 10 slots are created in initWalls, but only the first enemyCount are updated and drawn.
   * Slot 0 chases the player, uses its own sprite, and can only be hit when it is the last enemy
   * standing.
   */
  Walker[] enemies = new Walker[10];

  /**
   * Its positionIndex selects one row from each of the four parallel tables below.
   */
  Spawner hostage = new Spawner();

  /**
   * 32 fixed rectangles in map coordinates, filled by initWalls and tested by isFree and
   * isWalkable.
   */
  Area[] walls = new Area[32];

  /**
   * Eight candidate enemy spawns. Each enemy draws one on its own, so two enemies can share a
   * spot.
   */
  private static int[][] enemySpawnPositions =
  { { 129, 23 }, { 179, 70 }, { 129, 21 }, { 124, 112 },
      { 126, 150 }, { 31, 168 }, { 48, 152 }, { 146, 55 } };

  /**
   * 14 hostage spots, kept parallel by index with cameraStartPositions, guardPositions and
   * guardDirections. spawnLevel adds 18 to the y value.
   */
  private static int[][] hostagePositions =
  { { 172, 8 }, { 172, 50 }, { 144, 78 }, { 171, 136 },
      { 159, 162 }, { 109, 49 }, { 105, 80 }, { 112, 110 },
      { 73, 48 }, { 55, 81 }, { 49, 90 }, { 4, 75 },
      { 37, 140 }, { 74, 0 } };

  // Camera start offset for each hostage position
  private static int[][] cameraStartPositions =
  { { 15, 0 }, { 15, 30 }, { 15, 30 }, { 15, 30 },
      { 10, 50 }, { 0, 30 }, { 0, 30 }, { 0, 30 },
      { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 },
      { 0, 30 }, { 0, 0 } };

  /**
   * Where the preview screen draws a guard near the hostage. Only drawHostagePreview reads this
   * table.
   */
  private static int[][] guardPositions =
  { { 161, 13 }, { 166, 60 }, { 136, 88 }, { 164, 145 },
      { 145, 161 }, { 123, 56 }, { 119, 92 }, { 124, 119 },
      { 88, 54 }, { 72, 89 }, { 62, 98 }, { 19, 79 },
      { 52, 150 }, { 60, 4 } };

  /**
   * Multiplied by twice the enemy width to pick the guard's sprite column, so a 1 shows the
   * column-2 cell (moving right) and a 0 shows the column-0 cell.
   */
  private static int[] guardDirections =
  { 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 1 };

  /**
   * Screen spots for the hint arrow, indexed by the zone constants 0 to 7. The arrow strip uses
   * the same index for its 7-pixel cells.
   */
  private static int[][] directionArrowPositions =
  { { 6, 125 }, { 11, 127 }, { 14, 131 }, { 11, 135 },
      { 6, 139 }, { 3, 136 }, { 0, 131 }, { 2, 127 } };

  /**
   * These eight constants are what getHostageZone returns. Their values index
   * directionArrowPositions and the arrow strip cells, so they must stay 0 to 7 in this order.
   */
  private static int lowerMid = 0;

  private static int lowerLeft = 1;

  private static int midLeft = 2;

  private static int upperLeft = 3;

  private static int upperMid = 4;

  private static int upperRight = 5;

  private static int midRight = 6;

  private static int lowerRight = 7;

  //------------- Score, Storage & State -----------------------------------

  SaveData storage = new SaveData();

  /**
   * The character that made bestScore. Like bestScore, it is read from storage at start-up and
   * written back in saveScores.
   */
  private static int bestCharacter = 0;

  private static int bestScore = 0;

  /**
   * Capped at 999999 because drawScore shows only six digits.
   */
  public static int score = 0;

  /**
   * applyLevelSettings increments it before the stage intro draws it, so the first stage shows 1.
   */
  public static int level = 0;

  /**
   * Set when a level starts and added to score on the level-up screen after that level is cleared,
   * so clearing the first level adds 500.
   */
  private static int levelBonus = 0;

  /**
   * Counts images as they load: 44 after a full load, or fewer if a load throws part way.
   */
  private static int loadProgress = 0;

  // Reference to the MIDlet
  MIDlet midlet;

  // Random number generator
  Random random;

  // Camera
  Bounds camera;

  // Game loop runnable
  Repainter gameLoop;

  /**
   * Started in the constructor and interrupted by stopLoop.
   */
  Thread loopThread;

  //------------- Constructor -------------------------------

  public GameCanvas(Display screen, MIDlet app)
  {
    // The runnable gets this canvas and its thread starts first, before the other set-up steps
    // that follow.
    gameLoop = new Repainter(this);
    loopThread = new Thread(gameLoop);
    loopThread.start();
    midlet = app;
    random = new Random();
    camera = new Bounds(0, 0, 78, 48, 172, 147);
    // Reads two records that must parse as integers; Integer.parseInt throws on anything else.
    loadHighScore();
    loadImages();
    initWalls();
    gameState = 2; // Frontpage
    playMusic();
  }

  /**
   * Runs from the stage-intro state on its first paint. applyLevelSettings must come first so
   * enemyCount is set before spawnLevel uses it. spawnLevel then sets the camera to the hostage's
   * start offset.
   */
  private void startLevel()
  {
    applyLevelSettings();
    camera.setPosition(0, 0);
    spawnLevel();
    defeatedCount = 0;
  }

  //------------- Game Loop -------------------------------

  void pauseLoop()
  {
    // pauseLoop and resumeLoop only set the runnable's paused field, to 1 and to 0.
    gameLoop.paused = 1;
  }

  void resumeLoop()
  {
    gameLoop.paused = 0;
  }

  public void stopLoop()
  {
    loopThread.interrupt();
  }
  //------------- Score Management -------------------------------

  private void loadHighScore()
  {
    // Record 0 becomes bestCharacter and record 1 becomes bestScore.
    String[] record = storage.readRecords();
    bestCharacter = Integer.parseInt(record[0]);
    bestScore = Integer.parseInt(record[1]);
  }

  /**
   * Writes both values as decimal strings to record ids 1 and 2, then closes storage. paint calls
   * it only in the exit state, just before quitting.
   */
  void saveScores()
  {
    storage.writeRecord(bestCharacter + "", 1);
    storage.writeRecord(bestScore + "", 2);
    storage.close();
  }

  /**
   * Uses a strict comparison, so a tie keeps the stored score and character.
   */
  public void updateHighScore()
  {
    if (score > bestScore)
    {
      bestScore = score;
      bestCharacter = selectedCharacter;
    }
  }

  //------------- Image Loading -------------------------------

  public void loadImages()
  {
    // Any exception stops loading at the failing image, and the images after it stay null. Each
    // success adds one to loadProgress.
    try
    {
      frontImage = Image.createImage("/frontpage.png");
      loadProgress++;
      characterSheet = Image.createImage("/select/BigCH.png");
      loadProgress++;
      selectScreenImage = Image
          .createImage("/select/characterselection.png");
      loadProgress++;

      // File names are built from the index plus one, so i = 0 loads select01.png and map01.png.
      for (int i = 0; i < 2; i++)
      {
        selectImages[i] = Image.createImage("/select/select0"
            + (i + 1) + ".png");
        loadProgress++;
        mapImages[i] = Image.createImage("/map0" + (i + 1)
            + ".png");
        loadProgress++;
      }

      for (int i = 0; i < 3; i++)
      {
        vitiumImages[i] = Image.createImage("/vitium/vitium0"
            + (i + 1) + ".png");
        loadProgress++;
        wordImages[i] = Image.createImage("/word/word0" + (i + 1)
            + ".png");
        loadProgress++;
      }

      barImage = Image.createImage("/bar/bar.png");
      loadProgress++;
      titleBackground = Image.createImage("/bg/titlebg.png");
      loadProgress++;
      patternImage = Image.createImage("/bg/BGpattern01.png");
      loadProgress++;
      levelUpImage = Image.createImage("/levelup/levelup.png");
      loadProgress++;
      bonusImage = Image.createImage("/score/bouns.png");
      loadProgress++;
      totalImage = Image.createImage("/score/total.png");
      loadProgress++;
      numberFontLarge = Image.createImage("/nos/font03.png");
      loadProgress++;
      numberFontMedium = Image.createImage("/nos/font01.png");
      loadProgress++;
      stageImage = Image.createImage("/stage/stage.png");
      loadProgress++;
      stageBoxImage = Image.createImage("/stage/stagebox.png");
      loadProgress++;
      doorImage = Image.createImage("/stage/door.png");
      loadProgress++;
      characterFrames[0][0] = Image.createImage("/ch/Sawalk.png");
      loadProgress++;
      characterFrames[0][1] = Image
          .createImage("/ch/SaAttack.png");
      loadProgress++;
      characterFrames[1][0] = Image.createImage("/ch/Qwalk.png");
      loadProgress++;
      characterFrames[1][1] = Image
          .createImage("/ch/Qattack.png");
      loadProgress++;
      topBarImage = Image.createImage("/topbar.png");
      loadProgress++;
      heartImage = Image.createImage("/heart.png");
      loadProgress++;
      numberFontMini = Image.createImage("/nos/font02.png");
      loadProgress++;
      directionArrow = Image.createImage("/dir.png");
      loadProgress++;
      hitCloudImage = Image.createImage("/hitCloud.png");
      loadProgress++;
      enemyWalkImage = Image.createImage("/enemy/enemywalk.png");
      loadProgress++;
      gameOverImage = Image.createImage("/gameover.png");
      loadProgress++;
      enemy02WalkImage = Image
          .createImage("/enemy/enemy02walk.png");
      loadProgress++;
      eastWordImage = Image.createImage("/word/east.png");
      loadProgress++;
      scoreImage = Image.createImage("/score/score.png");
      loadProgress++;
      yourScoreImage = Image.createImage("/score/your.png");
      loadProgress++;
      topScoreImage = Image.createImage("/score/top.png");
      loadProgress++;
      score01Image = Image.createImage("/score/score01.png");
      loadProgress++;
      pressFiveImage = Image.createImage("/press5toselect.png");
      loadProgress++;
      continueImage = Image.createImage("/continue.png");
      loadProgress++;
      wellDoneImage = Image.createImage("/word/welldone.png");
      loadProgress++;
    }
    catch (Exception e)
    {
      System.out.println("ball is null pointer");
    }
  }

  //------------- Helper: Random Number -------------------------------

  private int randomInt(int range)
  {
    // For a positive range, nextInt() % range lies strictly between -range and range, and Math.abs
    // folds it into 0 to range-1. For example, -7 % 4 = -3 becomes 3. A range of 0 throws
    // ArithmeticException.
    return Math.abs(random.nextInt() % range);
  }

  //------------- Level Configuration -------------------------------

  private void applyLevelSettings()
  {
    // Chooses the row by the level before it is incremented. Any level from 5 up uses the default
    // row (7 enemies, 150 ticks). Each level start also gives a life, up to 6, so the 5 lives set
    // on the select screen become 6 for the first level.
    switch (level)
    {
    case 0:
      enemyCount = 3;
      levelBonus = 500;
      timeLeft = 400;
      break;
    case 1:
      enemyCount = 4;
      levelBonus = 1000;
      timeLeft = 350;
      break;
    case 2:
      enemyCount = 4;
      levelBonus = 1500;
      timeLeft = 300;
      break;
    case 3:
      enemyCount = 5;
      levelBonus = 2000;
      timeLeft = 250;
      break;
    case 4:
      enemyCount = 6;
      levelBonus = 2500;
      timeLeft = 200;
      break;
    default:
      enemyCount = 7;
      levelBonus = 1500;
      timeLeft = 150;
      break;
    }
    if (player.lives < 6)
    {
      player.lives++;
    }
    level++;
  }

  /**
   * Also creates the 10 enemy objects, so it must run before any spawn or update touches enemies.
   */
  private void initWalls()
  {
    for (int i = 0; i < 10; i++)
      enemies[i] = new Walker();
    for (int i = 0; i < 32; i++)
      walls[i] = new Area();

    walls[0].set(141, 0, 51, 24);
    walls[1].set(142, 35, 50, 23);
    walls[2].set(170, 58, 22, 8);
    walls[3].set(141, 78, 27, 18);
    walls[4].set(141, 111, 51, 16);
    walls[5].set(140, 126, 17, 40);
    walls[6].set(168, 137, 24, 20);
    walls[7].set(166, 167, 22, 23);
    walls[8].set(106, 51, 24, 16);
    walls[9].set(98, 81, 30, 20);
    walls[10].set(64, 50, 33, 19);
    walls[11].set(64, 82, 22, 19);
    walls[12].set(82, 115, 34, 20);
    walls[13].set(0, 120, 83, 18);
    walls[14].set(54, 135, 68, 17);
    walls[15].set(74, 168, 51, 22);
    walls[16].set(46, 178, 29, 12);
    walls[17].set(101, 24, 27, 13);
    walls[18].set(24, 59, 32, 19);
    walls[19].set(41, 36, 13, 42);
    walls[20].set(49, 35, 18, 1);
    walls[21].set(67, 21, 23, 16);
    walls[22].set(91, 0, 37, 21);
    walls[23].set(23, 100, 31, 19);
    walls[24].set(0, 99, 20, 20);
    walls[25].set(0, 137, 42, 31);
    walls[26].set(0, 178, 29, 12);
    walls[27].set(0, 52, 14, 22);
    walls[28].set(0, 0, 6, 43);
    walls[29].set(0, 0, 54, 18);
    walls[30].set(0, 18, 36, 7);
    walls[31].set(18, 25, 9, 15);
  }

  /**
   * Enemy 0 is reset with a final argument of 0 and the others with 1, which keeps slot 0 apart
   * from the rest.
   */
  private void spawnLevel()
  {
    player.reset(10, 43, 3, 2, 6, 28, 23);

    int spawnIndex = randomInt(8);
    enemies[0].reset(enemySpawnPositions[spawnIndex][0],
        enemySpawnPositions[spawnIndex][1], 3, 6, 14, 21, 0);

    // enemyCount is at most 7, so the loop stays inside the 10 slots.
    for (int i = 1; i < enemyCount; i++)
    {
      spawnIndex = randomInt(8);
      enemies[i].reset(enemySpawnPositions[spawnIndex][0],
          enemySpawnPositions[spawnIndex][1], 3, 6, 14, 21, 1);
    }

    // Rerolls until the index differs from the last one, so the hostage never appears at the same
    // spot two levels in a row.
    spawnIndex = randomInt(14);
    while (spawnIndex == hostage.positionIndex)
    {
      spawnIndex = randomInt(14);
    }
    // The +18 puts the hostage in the same screen-space offset that other sprites get when drawn,
    // which is why drawHostage and getHostageZone do not add 18 again.
    hostage.reset(hostagePositions[spawnIndex][0],
        hostagePositions[spawnIndex][1] + 18, 20, 24, spawnIndex);
    camera.setPosition(cameraStartPositions[spawnIndex][0],
        cameraStartPositions[spawnIndex][1]);
  }

  //------------- Collision -------------------------------

  private boolean overlaps(int x1, int y1, int w1, int h1, int x2,
      int y2, int w2, int h2)
  {
    // Axis-aligned rectangle test with strict inequalities, so edges that only touch do not count.
    // For example, x1 = 0 and w1 = 10 against x2 = 10 gives 10 > 10, which is false.
    if (x1 < x2 + w2 && x1 + w1 > x2 && y1 < y2 + h2
        && y1 + h1 > y2) return true;
    else return false;
  }

  //------------- Enemy AI -------------------------------

  private void updateEnemies()
  {
    // Each active enemy tries one step in its direction and turns at random when blocked. Enemy 0
    // also chases the player while its chaseTimer runs, and the other enemies get a speed boost
    // and a new random heading when the player comes near.
    int zone = 0;
    for (int i = 0; i < enemyCount; i++)
    {
      // Enemies that are hit or dead do not move, which freezes them during the hit-cloud
      // animation.
      if (enemies[i].hit || enemies[i].dead) continue;

      int nx = enemies[i].x;
      int ny = enemies[i].y;
      int step = enemies[i].speed;

      // While chasing, step grows by 3. A speed of 3 becomes a step of 6.
      if (enemies[i].chaseTimer > 0)
      {
        enemies[i].chaseTimer--;
        step += 3;
      }

      switch (enemies[i].direction)
      {
      case 0:
        nx -= step;
        break;
      case 1:
        nx += step;
        break;
      case 2:
        ny -= step;
        break;
      case 3:
        ny += step;
        break;
      }

      // Only the target position is tested. A blocked enemy stays put for this paint and gets a
      // different random direction.
      if (isFree(nx, ny))
      {
        enemies[i].move(step);
      }
      else
      {
        enemies[i].direction = pickOtherDirection(enemies[i].direction);
      }

      // Enemy 0 makes a second, player-seeking move through chasePlayer while chasing. Otherwise
      // it checks for the player nearby, and a hit restarts a 10-paint chase.
      if (i == 0)
      {
        if (enemies[i].chaseTimer > 0)
        {
          chasePlayer(i, step);
        }
        else
        {
          zone = getPlayerZone(enemies[i].x, enemies[i].y);
        }
        if (zone > 0)
        {
          enemies[i].chaseTimer = 10;
          zone = 0;
        }
      }
      else
      {
        // Nearby regular enemies get a 10-paint speed boost and a random new direction. In each
        // zone, two of the three choices lead away from the player on an axis, and the third moves
        // vertically toward the player.
        zone = getPlayerZone(enemies[i].x, enemies[i].y);
        if (zone > 0)
        {
          enemies[i].chaseTimer = 10;
          int choice = randomInt(3);
          switch (zone)
          {
          case 1: // zone 1: enemy below-right of the player
            if (choice == 0) enemies[i].direction = 1;
            else if (choice == 1) enemies[i].direction = 3;
            else enemies[i].direction = 2;
            break;
          case 2: // zone 2: enemy above-right of the player
            if (choice == 0) enemies[i].direction = 1;
            else if (choice == 1) enemies[i].direction = 2;
            else enemies[i].direction = 3;
            break;
          case 3: // zone 3: enemy below-left of the player
            if (choice == 0) enemies[i].direction = 0;
            else if (choice == 1) enemies[i].direction = 3;
            else enemies[i].direction = 2;
            break;
          case 4: // zone 4: enemy above-left of the player
            if (choice == 0) enemies[i].direction = 0;
            else if (choice == 1) enemies[i].direction = 2;
            else enemies[i].direction = 3;
            break;
          }
        }
      }
    }
  }

  /**
   * First checks for contact: touching a player who is not already hurt costs one life, starts a
   * 10-paint hurt period, and ends the game at 0 lives, with no move that call. It then tries up
   * to four directions in order: toward the player horizontally, toward the player vertically, the
   * other vertical, then the other horizontal. It keeps the first one that isFree allows.
   */
  private void chasePlayer(int i, int step)
  {
    int nx = enemies[i].x;
    int ny = enemies[i].y;
    boolean canMove = false;
    int dirTried = 0;
    int[] dirs = new int[4];

    while (!canMove && dirTried < 4)
    {
      if (overlaps(player.x, player.y, player.width, player.height,
          enemies[i].x, enemies[i].y, enemies[i].width, enemies[i].height)
          && !player.hurt)
      {
        player.hurt = true;
        player.hurtTimer = 10;
        player.lives--;
        if (player.lives <= 0) gameState = 7;
        return;
      }

      // For an enemy at (100,50) chasing a player at (80,60), the tries are left, then down, then
      // up, then right. When the two x values are equal, the first try falls to the last branch
      // and goes right.
      if (enemies[i].x > player.x && dirTried == 0)
      {
        enemies[i].direction = 0;
        dirs[dirTried] = 0;
        dirTried++;
      }
      else if (enemies[i].x < player.x && dirTried == 0)
      {
        enemies[i].direction = 1;
        dirs[dirTried] = 1;
        dirTried++;
      }
      else if (enemies[i].y > player.y && dirTried == 1)
      {
        enemies[i].direction = 2;
        dirs[dirTried] = 2;
        dirTried++;
      }
      else if (enemies[i].y < player.y && dirTried == 1)
      {
        enemies[i].direction = 3;
        dirs[dirTried] = 3;
        dirTried++;
      }
      else if (dirTried == 2)
      {
        if (dirs[1] == 3) enemies[i].direction = 2;
        else enemies[i].direction = 3;
        dirs[dirTried] = enemies[i].direction;
        dirTried++;
      }
      else
      {
        if (dirs[0] == 0) enemies[i].direction = 1;
        else enemies[i].direction = 0;
        dirs[dirTried] = enemies[i].direction;
        dirTried++;
      }

      nx = enemies[i].x;
      ny = enemies[i].y;
      switch (enemies[i].direction)
      {
      case 0:
        nx -= step;
        break;
      case 1:
        nx += step;
        break;
      case 2:
        ny -= step;
        break;
      case 3:
        ny += step;
        break;
      }

      if (!isFree(nx, ny)) canMove = false;
      else canMove = true;
    }

    // If all four tries are blocked, the enemy stays where it is.
    if (!canMove) return;
    enemies[i].x = nx;
    enemies[i].y = ny;
  }

  /**
   * Returns the 30x30 quadrant that contains the enemy: 1 right-below, 2 right-above, 3
   * left-below, 4 left-above, else 0. The tests run in order, so an enemy exactly on the player's
   * x and y counts as zone 1.
   */
  private int getPlayerZone(int ex, int ey)
  {
    if (player.x <= ex && ex <= player.x + 30
        && player.y <= ey && ey <= player.y + 30) return 1;
    if (player.x <= ex && ex <= player.x + 30
        && player.y - 30 <= ey && ey <= player.y) return 2;
    if (player.x - 30 <= ex && ex <= player.x
        && player.y <= ey && ey <= player.y + 30) return 3;
    if (player.x - 30 <= ex && ex <= player.x
        && player.y - 30 <= ey && ey <= player.y) return 4;
    return 0;
  }

  /**
   * Rerolls until the result differs from the current direction, which leaves an even pick among
   * the other three.
   */
  private int pickOtherDirection(int currentDir)
  {
    int newDir = randomInt(4);
    while (currentDir == newDir)
    {
      newDir = randomInt(4);
    }
    return newDir;
  }

  //------------- Player Movement -------------------------------

  private void movePlayer()
  {
    // Moves the player only while walking (state 0). Hitting a wall or the map edge switches the
    // player to standing (state 2), so another key press is needed to walk again.
    int nx = player.x;
    int ny = player.y;

    if (player.state == 0)
    { // moving
      switch (player.direction)
      {
      case 0:
        nx -= player.speed;
        break;
      case 1:
        nx += player.speed;
        break;
      case 2:
        ny -= player.speed;
        break;
      case 3:
        ny += player.speed;
        break;
      }

      if (isWalkable(nx, ny))
      {
        player.move();
      }
      else
      {
        player.state = 2;
      }
    }
  }

  /**
   * Tests an enemy's 10x9 box, offset 2 across and 12 down from its position, against the map
   * limits and every wall.
   */
  private boolean isFree(int x, int y)
  {
    if (x < 0 || x > 178 || y < 0 || y > 169) return false;

    for (int i = 0; i < 32; i++)
    {
      if (overlaps(x + 2, y + 12, 10, 9, walls[i].x,
          walls[i].y, walls[i].width, walls[i].height))
      {
        return false;
      }
    }
    return true;
  }

  /**
   * Same test for the player, with an 8x8 box offset 10 across and 12 down and tighter map limits
   * (164 and 167).
   */
  private boolean isWalkable(int x, int y)
  {
    if (x < 0 || x > 164 || y < 0 || y > 167) return false;

    for (int i = 0; i < 32; i++)
    {
      if (overlaps(x + 10, y + 12, 8, 8, walls[i].x,
          walls[i].y, walls[i].width, walls[i].height))
      {
        return false;
      }
    }
    return true;
  }

  //------------- Collision Detection -------------------------------

  private void checkAttack()
  {
    // Runs on the fire key during fighting. Each living enemy is tested against a strike box that
    // depends on the facing direction, and a hit starts a 2-tick countdown that drawEnemies turns
    // into a death.
    for (int i = 0; i < enemyCount; i++)
    {
      if (enemies[i].dead == true || enemies[i].hit) continue;

      switch (player.direction)
      {
      case 0: // west
        if (overlaps(player.x, player.y, 20, player.height,
            enemies[i].x, enemies[i].y, enemies[i].width,
            enemies[i].height))
        {
          enemies[i].hit = true;
          enemies[i].hitTimer = 2;
        }
        break;
      case 1: // east
        if (overlaps(player.x + 8, player.y, player.width - 8,
            player.height, enemies[i].x, enemies[i].y,
            enemies[i].width, enemies[i].height))
        {
          enemies[i].hit = true;
          enemies[i].hitTimer = 2;
        }
        break;
      case 2: // north
        if (overlaps(player.x + 2, player.y, 21, player.height,
            enemies[i].x, enemies[i].y, enemies[i].width,
            enemies[i].height))
        {
          enemies[i].hit = true;
          enemies[i].hitTimer = 2;
        }
        break;
      case 3: // south
        if (overlaps(player.x + 9, player.y + 13, 15,
            player.height - 13, enemies[i].x, enemies[i].y,
            enemies[i].width, enemies[i].height))
        {
          enemies[i].hit = true;
          enemies[i].hitTimer = 2;
        }
        break;
      }
    }

    // Enemy 0 cannot be hit while more than one enemy is left. With 4 enemies and 2 defeated, any
    // hit on it is cleared. With 3 defeated it stays hit.
    if (enemyCount - defeatedCount > 1) enemies[0].hit = false;
  }

  //------------- Chase Zone -------------------------------

  private int getHostageZone()
  {
    // Measures from (x, y+18) because hostage.y already includes the 18-pixel offset. The result
    // is one of eight zones outside a 20-pixel band on each axis. -1 means the player is within 20
    // on both axes, which drawHostageSearch treats as finding the hostage.
    int playerX = player.x;
    int playerY = player.y + 18;
    if (playerY >= hostage.y + 20)
    {
      if (playerX >= hostage.x + 20) return lowerRight;
      else if (playerX <= hostage.x - 20) return lowerLeft;
      else return lowerMid;
    }
    else if (playerY <= hostage.y - 20)
    {
      if (playerX >= hostage.x + 20) return upperRight;
      else if (playerX <= hostage.x - 20) return upperLeft;
      else return upperMid;
    }
    else
    {
      if (playerX >= hostage.x + 20) return midRight;
      else if (playerX <= hostage.x - 20) return midLeft;
      else return -1;
    }
  }

  //------------- Drawing Methods -------------------------------

  private void drawCharacterSelect(Graphics g)
  {
    // The character portrait is a 75-pixel column of characterSheet, shown through a 75x77 clip by
    // shifting the image left by 75 times the selection.
    g.drawImage(patternImage, 0, 0, Graphics.LEFT | Graphics.TOP);
    g.drawImage(titleBackground, 88, 5, Graphics.HCENTER | Graphics.TOP);
    g.drawImage(selectScreenImage, 88, 4, Graphics.HCENTER | Graphics.TOP);
    g.setClip(51, 56, 75, 77);
    g.drawImage(characterSheet, 51 - 75 * selectedCharacter, 56, Graphics.LEFT | Graphics.TOP);
    g.setClip(0, 0, 176, 183);

    for (int i = 0; i < 2; i++)
    {
      g.setClip(29 + i * 95, 83, 21, 15);
      // For slot 1 the image is drawn at 103 while the clip starts at 124, so the second 21-pixel
      // cell of the strip shows.
      g.drawImage(selectImages[1], 28 + i + i * 95 - i * 21,
          83, Graphics.LEFT | Graphics.TOP);
      g.setClip(0, 0, 176, 183);
    }

    // The highlight goes on the slot at 29 + (1 - selectedCharacter) * 95: x 124 when character 0
    // is chosen, x 29 when character 1 is chosen.
    g.setClip(29 + (1 - selectedCharacter) * 95, 83, 21, 15);
    g.drawImage(selectImages[0],
        29 + (1 - selectedCharacter) * 95 - (1 - selectedCharacter)
            * 21, 83, Graphics.LEFT | Graphics.TOP);
    g.setClip(0, 0, 176, 183);

    g.drawImage(pressFiveImage, 88, 133, Graphics.HCENTER | Graphics.TOP);
    g.drawImage(barImage, 0, 183, Graphics.LEFT | Graphics.BOTTOM);
    g.setClip(53, 170, 34, 5);
    // Shows the 34-pixel word cell numbered selectedCharacter + 2, so cell 2 or cell 3.
    g.drawImage(wordImages[2],
        53 - (selectedCharacter + 2) * 34, 170, Graphics.LEFT | Graphics.TOP);
    g.setClip(0, 0, 176, 183);
  }

  /**
   * Shows the bonus earned for the cleared level above the running total. paint adds the bonus
   * only after this screen's countdown ends, so the total shown is still the score without it.
   */
  private void drawLevelUp(Graphics g)
  {
    g.drawImage(patternImage, 0, 0, Graphics.LEFT | Graphics.TOP);
    g.drawImage(titleBackground, 88, 5, Graphics.HCENTER | Graphics.TOP);
    g.drawImage(levelUpImage, 88, 4, Graphics.HCENTER | Graphics.TOP);
    g.drawImage(bonusImage, 104, 68, Graphics.LEFT | Graphics.TOP);
    g.drawImage(totalImage, 104, 97, Graphics.LEFT | Graphics.TOP);
    g.setClip(34, 58, 75, 77);
    g.drawImage(characterSheet, 34 - 75 * selectedCharacter, 58,
        Graphics.LEFT | Graphics.TOP);
    g.setClip(0, 0, 176, 183);
    drawScore(g, 108, 78, levelBonus);
    drawScore(g, 108, 106, score);
    g.drawImage(barImage, 0, 183, Graphics.LEFT | Graphics.BOTTOM);
  }

  /**
   * Prints exactly six digits, each a 6x7 window on numberFontLarge with digit d at x offset 6d.
   * 1234 prints as 001234, and values over 999999 lose their higher digits.
   */
  private void drawScore(Graphics g, int xPos, int yPos,
      int scoreValue)
  {
    int[] digits = new int[6];
    digits[0] = (scoreValue / 100000) % 10;
    digits[1] = (scoreValue / 10000) % 10;
    digits[2] = (scoreValue / 1000) % 10;
    digits[3] = (scoreValue / 100) % 10;
    digits[4] = (scoreValue / 10) % 10;
    digits[5] = scoreValue % 10;
    for (int i = 0; i < 6; i++)
    {
      g.setClip(xPos + i * 6, yPos, 6, 7);
      g.drawImage(numberFontLarge, xPos + i * 6
          - digits[i] * 6, yPos, Graphics.LEFT | Graphics.TOP);
      g.setClip(0, 0, 176, 183);
    }
  }

  /**
   * Two halves of the door slide apart as timer falls from 20 to 11. The offset (20 - timer) * 78
   * / 10 goes from 0 to 70 at timer 11. The lower half is drawn 78 pixels left, so it shows the
   * image's second cell.
   */
  private void drawDoorTransition(Graphics g)
  {
    for (int i = 0; i < 2; i++)
    {
      g.setClip(46, 38 + i * 20, 78, 26);
      if (i == 0)
        g.drawImage(doorImage, 46 - i * 78, 38
            + i * 20 - (20 - timer) * 78 / 10, Graphics.LEFT | Graphics.TOP);
      else
        g.drawImage(doorImage, 46 - i * 78, 38
            + i * 20 + (20 - timer) * 78 / 10, Graphics.LEFT | Graphics.TOP);
      g.setClip(0, 0, 176, 183);
    }
    g.drawImage(stageBoxImage, 88, 30, Graphics.HCENTER | Graphics.TOP);
  }

  /**
   * Two 9x14 digits from numberFontMedium, so 7 shows as 07 and values of 100 or more lose their
   * hundreds.
   */
  private void drawSmallNumber(Graphics g, int xPos, int yPos, int num)
  {
    int[] digits = new int[2];
    digits[0] = (num / 10) % 10;
    digits[1] = num % 10;
    for (int i = 0; i < 2; i++)
    {
      g.setClip(xPos + i * 9, yPos, 9, 14);
      g.drawImage(numberFontMedium, xPos + i * 9 - digits[i]
          * 9, yPos, Graphics.LEFT | Graphics.TOP);
      g.setClip(0, 0, 176, 183);
    }
  }

  /**
   * Shows the stage number and the number of enemies to defeat, next to a clipped enemy sprite
   * cell.
   */
  private void drawStageIntro(Graphics g)
  {
    g.drawImage(stageImage, 50, 45, Graphics.LEFT | Graphics.TOP);
    drawSmallNumber(g, 104, 45, level);
    drawSmallNumber(g, 95, 68, enemyCount);
    g.setClip(58, 66, 14, 13);
    g.drawImage(enemyWalkImage, -40, 66, Graphics.LEFT | Graphics.TOP);
    g.setClip(0, 0, 176, 183);
    g.setClip(77, 69, 9, 14);
    g.drawImage(numberFontMedium, -13, 69, Graphics.LEFT | Graphics.TOP);
    g.setClip(0, 0, 176, 183);
    g.drawImage(stageBoxImage, 88, 30, Graphics.HCENTER | Graphics.TOP);
  }

  /**
   * The walk sheet has two frames per direction, so the cell is direction * 2 + frame. Direction
   * 3, frame 1 is cell 7, 196 pixels in.
   */
  private void drawCharacter(Graphics g, int costume, int costumeDir,
      int state, int animFrame, int xPos, int yPos)
  {
    g.setClip(xPos, yPos, 28, 23);
    g.drawImage(characterFrames[costume][state], xPos
        - (costumeDir * 2 + animFrame) * 28, yPos, Graphics.LEFT | Graphics.TOP);
    g.setClip(0, 0, 176, 183);
  }

  /**
   * The attack sheet has one cell per direction, shifted by the frame. The found-hostage pose
   * passes 4 to pick cell 4.
   */
  private void drawCharacterAttack(Graphics g, int costume, int costumeDir,
      int state, int animFrame, int xPos, int yPos)
  {
    g.setClip(xPos, yPos, 28, 23);
    g.drawImage(characterFrames[costume][state], xPos
        - (costumeDir + animFrame) * 28, yPos, Graphics.LEFT | Graphics.TOP);
    g.setClip(0, 0, 176, 183);
  }

  private void drawGameScene(Graphics g, int cameraX, int cameraY)
  {
    // Layer order matters: lower map, enemies, player, then the upper map over the sprites. The
    // top bar and status come last. This method also counts timeLeft down and sets game over when
    // it runs out.
    g.drawImage(mapImages[0], 0 - cameraX, 18 - cameraY, Graphics.LEFT | Graphics.TOP);
    drawEnemies(g);
    drawPlayerByState(g);
    g.drawImage(mapImages[1], 0 - cameraX, 18 - cameraY, Graphics.LEFT | Graphics.TOP);
    g.setColor(238, 123, 171);
    g.fillRect(0, 0, 176, 18);
    g.setColor(145, 0, 13);
    g.fillRect(0, 0, 176, 16);
    g.drawImage(topBarImage, 88, 0, Graphics.HCENTER | Graphics.TOP);
    drawHearts(g, player.lives);

    // Enemy count digit
    g.setClip(52, 3, 4, 7);
    // Shows the number of enemies left as one 4-pixel cell of the mini font, so it only works for
    // counts under 10.
    g.drawImage(numberFontMini, 52 - (enemyCount - defeatedCount)
        * 4, 3, Graphics.LEFT | Graphics.TOP);
    g.setClip(0, 0, 176, 183);

    drawTimer(g, timeLeft);
    g.drawImage(barImage, 0, 183, Graphics.LEFT | Graphics.BOTTOM);

    // Timer countdown
    if (timeLeft > 0) timeLeft--;
    else gameState = 7;

    // Only one bottom-bar message shows. The priority is the start-of-fight countdown, then under
    // 30 ticks left, game over, hurt, enemy 0 chasing, and finally the remaining-enemy icon.
    if (timer > 0)
    {
      g.setClip(53, 170, 53, 5);
      g.drawImage(wordImages[0], 53, 170, Graphics.LEFT | Graphics.TOP);
      g.setClip(0, 0, 176, 183);
    }
    else if (timeLeft < 30)
    {
      g.setClip(53, 170, 53, 5);
      g.drawImage(wordImages[1], 53, 170, Graphics.LEFT | Graphics.TOP);
      g.setClip(0, 0, 176, 183);
    }
    else if (gameState == 7)
    {
      g.setClip(53, 170, 53, 5);
      g.drawImage(wordImages[1], -53, 170, Graphics.LEFT | Graphics.TOP);
      g.setClip(0, 0, 176, 183);
    }
    else if (player.hurt)
    {
      g.setClip(53, 170, 34, 5);
      g.drawImage(wordImages[2], 19, 170, Graphics.LEFT | Graphics.TOP);
      g.setClip(0, 0, 176, 183);
    }
    else if (enemies[0].chaseTimer > 0)
    {
      g.setClip(53, 170, 53, 5);
      g.drawImage(wordImages[0], -106, 170, Graphics.LEFT | Graphics.TOP);
      g.setClip(0, 0, 176, 183);
    }
    else if (enemyCount - defeatedCount >= 2)
    {
      // With two or more enemies left it shows the regular enemy icon. When only one is left, that
      // one must be enemy 0, so its own sprite is shown.
      g.setClip(89, 164, 14, 13);
      g.drawImage(enemyWalkImage, -9, 164, Graphics.LEFT | Graphics.TOP);
      g.setClip(0, 0, 176, 183);
      g.setClip(53, 170, 34, 5);
      g.drawImage(wordImages[2], 53, 170, Graphics.LEFT | Graphics.TOP);
      g.setClip(0, 0, 176, 183);
    }
    else if (enemyCount - defeatedCount == 1)
    {
      g.setClip(89, 164, 14, 13);
      g.drawImage(enemy02WalkImage, -9, 164, Graphics.LEFT | Graphics.TOP);
      g.setClip(0, 0, 176, 183);
      g.setClip(53, 170, 34, 5);
      g.drawImage(wordImages[2], 53, 170, Graphics.LEFT | Graphics.TOP);
      g.setClip(0, 0, 176, 183);
    }
  }

  /**
   * The preview before fighting shows the hostage and a guard at the matching guardPositions row,
   * using the camera offset that spawnLevel set.
   */
  private void drawHostagePreview(Graphics g, int cameraX, int cameraY)
  {
    g.drawImage(mapImages[0], 0 - cameraX, 18 - cameraY, Graphics.LEFT | Graphics.TOP);
    drawHostage(g, cameraX, cameraY);
    g.setClip(guardPositions[hostage.positionIndex][0] - cameraX,
        guardPositions[hostage.positionIndex][1] - cameraY + 18, enemies[0].width,
        enemies[0].height);
    g.drawImage(enemyWalkImage, guardPositions[hostage.positionIndex][0]
        - cameraX - guardDirections[hostage.positionIndex] * 2 * enemies[0].width,
        guardPositions[hostage.positionIndex][1] + 18 - cameraY, Graphics.LEFT | Graphics.TOP);
    g.setClip(0, 0, 176, 183);
    g.drawImage(mapImages[1], 0 - cameraX, 18 - cameraY, Graphics.LEFT | Graphics.TOP);
    g.setColor(238, 123, 171);
    g.fillRect(0, 0, 176, 18);
    g.setColor(145, 0, 13);
    g.fillRect(0, 0, 176, 16);
    g.drawImage(topBarImage, 88, 0, Graphics.HCENTER | Graphics.TOP);
    drawHearts(g, player.lives);
    g.setClip(52, 3, 4, 7);
    g.drawImage(numberFontMini, 52 - (enemyCount - defeatedCount)
        * 4, 3, Graphics.LEFT | Graphics.TOP);
    g.setClip(0, 0, 176, 183);
    drawTimer(g, timeLeft);
    g.drawImage(barImage, 0, 183, Graphics.LEFT | Graphics.BOTTOM);
    g.setClip(53, 170, 53, 5);
    g.drawImage(wordImages[0], 0, 170, Graphics.LEFT | Graphics.TOP);
    g.setClip(0, 0, 176, 183);
  }

  /**
   * The search screen after all enemies are down. No enemies move and timeLeft does not count
   * down. Walking within 20 pixels of the hostage on both axes marks it found. Otherwise the
   * bottom bar shows a hint in word cells plus an arrow cell chosen by the zone.
   */
  private void drawHostageSearch(Graphics g, int cameraX, int cameraY)
  {
    int hostageZone = getHostageZone();
    g.drawImage(mapImages[0], 0 - cameraX, 18 - cameraY, Graphics.LEFT | Graphics.TOP);

    // Once the hostage is found, the player freezes in attack-sheet cell 4 and key input is
    // ignored.
    if (!hostage.found) drawPlayerByState(g);
    else drawCharacterAttack(g, player.character, 4, 1, 0, player.x - camera.x,
        player.y - camera.y + 18);

    drawHostage(g, cameraX, cameraY);
    g.drawImage(mapImages[1], 0 - cameraX, 18 - cameraY, Graphics.LEFT | Graphics.TOP);
    g.setColor(238, 123, 171);
    g.fillRect(0, 0, 176, 18);
    g.setColor(145, 0, 13);
    g.fillRect(0, 0, 176, 16);
    g.drawImage(topBarImage, 88, 0, Graphics.HCENTER | Graphics.TOP);
    drawHearts(g, player.lives);
    // The enemy-count digit sits at x 24 on this screen instead of 52.
    g.setClip(24, 3, 4, 7);
    g.drawImage(numberFontMini, 24 - (enemyCount - defeatedCount)
        * 4, 3, Graphics.LEFT | Graphics.TOP);
    g.setClip(0, 0, 176, 183);
    drawTimer(g, timeLeft);
    g.drawImage(barImage, 0, 183, Graphics.LEFT | Graphics.BOTTOM);

    if (hostageZone != -1)
    {
      g.setClip(53, 170, 25, 5);
      if (hostageZone == lowerMid)
        g.drawImage(eastWordImage, -22, 170, Graphics.LEFT | Graphics.TOP);
      else if (hostageZone == lowerLeft)
      {
        g.drawImage(eastWordImage, -22, 170, Graphics.LEFT | Graphics.TOP);
        g.setClip(80, 170, 25, 5);
        g.drawImage(eastWordImage, 80, 170, Graphics.LEFT | Graphics.TOP);
      }
      else if (hostageZone == midLeft)
        g.drawImage(eastWordImage, 53, 170, Graphics.LEFT | Graphics.TOP);
      else if (hostageZone == upperLeft)
      {
        g.drawImage(eastWordImage, 28, 170, Graphics.LEFT | Graphics.TOP);
        g.setClip(80, 170, 25, 5);
        g.drawImage(eastWordImage, 80, 170, Graphics.LEFT | Graphics.TOP);
      }
      else if (hostageZone == upperMid)
        g.drawImage(eastWordImage, 28, 170, Graphics.LEFT | Graphics.TOP);
      else if (hostageZone == upperRight)
      {
        g.drawImage(eastWordImage, 28, 170, Graphics.LEFT | Graphics.TOP);
        g.setClip(80, 170, 25, 5);
        g.drawImage(eastWordImage, 30, 170, Graphics.LEFT | Graphics.TOP);
      }
      else if (hostageZone == midRight)
        g.drawImage(eastWordImage, 3, 170, Graphics.LEFT | Graphics.TOP);
      else if (hostageZone == lowerRight)
      {
        g.drawImage(eastWordImage, -22, 170, Graphics.LEFT | Graphics.TOP);
        g.setClip(80, 170, 25, 5);
        g.drawImage(eastWordImage, 30, 170, Graphics.LEFT | Graphics.TOP);
      }
      g.setClip(0, 0, 176, 183);
      g.setClip(directionArrowPositions[hostageZone][0],
          directionArrowPositions[hostageZone][1], 7, 7);
      // The arrow strip holds one 7-pixel cell per zone, so zone 5 shows the cell 35 pixels in.
      g.drawImage(directionArrow,
          directionArrowPositions[hostageZone][0] - 7 * hostageZone,
          directionArrowPositions[hostageZone][1], Graphics.LEFT | Graphics.TOP);
      g.setClip(0, 0, 176, 183);
    }
    else
    {
      // The 10-paint countdown is set only on the first found paint, so later paints do not
      // restart it while drawHostage counts it down.
      if (!hostage.found) timer = 10;
      hostage.found = true;
      g.setClip(53, 170, 53, 5);
      g.drawImage(wordImages[1], 0, 170, Graphics.LEFT | Graphics.TOP);
      g.setClip(0, 0, 176, 183);
    }
  }

  /**
   * Hearts are 8 pixels apart from x 63, so 6 lives reach x 103.
   */
  private void drawHearts(Graphics g, int heartCount)
  {
    for (int i = 0; i < heartCount; i++)
    {
      g.drawImage(heartImage, 63 + i * 8, 5, Graphics.LEFT | Graphics.TOP);
    }
  }

  /**
   * Prints three digits from the mini font: the hundreds at 119, then tens and units at 126 and
   * 130. 205 prints as 2, 0, 5, and 1000 or more loses the thousands.
   */
  private void drawTimer(Graphics g, int timeValue)
  {
    int[] digits = new int[3];
    digits[0] = (timeValue / 100) % 10;
    digits[1] = (timeValue / 10) % 10;
    digits[2] = timeValue % 10;

    g.setClip(119, 5, 4, 7);
    g.drawImage(numberFontMini, 119 - digits[0] * 4, 5, Graphics.LEFT | Graphics.TOP);
    g.setClip(0, 0, 176, 183);

    for (int i = 0; i < 2; i++)
    {
      g.setClip(126 + i * 4, 5, 4, 7);
      g.drawImage(numberFontMini, 126 + i * 4 - digits[i + 1]
          * 4, 5, Graphics.LEFT | Graphics.TOP);
      g.setClip(0, 0, 176, 183);
    }
  }

  /**
   * Toggles between frames 0 and 1 after each draw, so the animation runs at the paint rate. Once
   * found, frame 2 is kept and timer counts down. At 0 it moves to the level-up screen with timer
   * set to 20.
   */
  private void drawHostage(Graphics g, int cameraX, int cameraY)
  {
    g.drawImage(vitiumImages[hostage.frame], hostage.x - cameraX, hostage.y
        - cameraY, Graphics.LEFT | Graphics.TOP);
    if (hostage.frame == 0) hostage.frame = 1;
    else if (hostage.frame == 1) hostage.frame = 0;
    if (hostage.found)
    {
      hostage.frame = 2;
      timer--;
      if (timer <= 0)
      {
        timer = 20;
        gameState = 4;
      }
    }
  }

  /**
   * Draws the player in the pose for its state. Standing (state 2) uses walk-sheet frame 0. While
   * hurt, the sprite is drawn only on even hurtTimer values: a 10-paint hurt shows it at 10, 8, 6,
   * 4 and 2, then clears the hurt flag.
   */
  private void drawPlayerByState(Graphics g)
  {
    switch (player.state)
    {
    case 0: // normal state
      if (player.hurt)
      {
        if (player.hurtTimer % 2 == 0)
          drawCharacter(g, player.character, player.direction, player.state,
              player.frame, player.x - camera.x, player.y
                  - camera.y + 18);
        player.hurtTimer--;
        if (player.hurtTimer <= 0) player.hurt = false;
      }
      else
      {
        drawCharacter(g, player.character, player.direction, player.state,
            player.frame, player.x - camera.x, player.y - camera.y
                + 18);
      }
      break;
    case 1:
      if (player.hurt)
      {
        if (player.hurtTimer % 2 == 0)
          drawCharacterAttack(g, player.character, player.direction, player.state,
              player.frame, player.x - camera.x, player.y
                  - camera.y + 18);
        player.hurtTimer--;
        if (player.hurtTimer <= 0) player.hurt = false;
      }
      else
      {
        drawCharacterAttack(g, player.character, player.direction, player.state,
            player.frame, player.x - camera.x, player.y - camera.y
                + 18);
      }
      break;
    case 2:
      player.frame = 0;
      if (player.hurt)
      {
        if (player.hurtTimer % 2 == 0)
          drawCharacter(g, player.character, player.direction, 0, player.frame,
              player.x - camera.x, player.y - camera.y + 18);
        player.hurtTimer--;
        if (player.hurtTimer <= 0) player.hurt = false;
      }
      else
      {
        drawCharacter(g, player.character, player.direction, 0, player.frame,
            player.x - camera.x, player.y - camera.y + 18);
      }
      break;
    }
  }

  /**
   * Enemy 0 uses its own sprite strip. A hit enemy shows a hit cloud over it while hitTimer counts
   * from 2 down past 0: four paints (2, 1, 0, -1), after which it is marked dead and counted. The
   * last death switches play to hostage search with timer set to 20.
   */
  private void drawEnemies(Graphics g)
  {
    for (int i = 0; i < enemyCount; i++)
    {
      if (!enemies[i].dead)
      {
        g.setClip(enemies[i].x - camera.x, enemies[i].y
            - camera.y + 18, enemies[i].width, enemies[i].height);
        if (i == 0)
          g.drawImage(enemy02WalkImage, enemies[i].x
              - camera.x - (enemies[i].direction * 2 + enemies[i].frame)
              * enemies[i].width, enemies[i].y - camera.y + 18,
              Graphics.LEFT | Graphics.TOP);
        else
          g.drawImage(enemyWalkImage, enemies[i].x
              - camera.x - (enemies[i].direction * 2 + enemies[i].frame)
              * enemies[i].width, enemies[i].y - camera.y + 18,
              Graphics.LEFT | Graphics.TOP);
        g.setClip(0, 0, 176, 183);
      }
      if (enemies[i].hit)
      {
        if (!enemies[i].dead)
        {
          g.drawImage(hitCloudImage, enemies[i].x - camera.x
              + 3, enemies[i].y - camera.y + 7 + 18, Graphics.LEFT | Graphics.TOP);
          if (enemies[i].hitTimer < 0)
          {
            enemies[i].dead = true;
            enemies[i].hitTimer = 0;
            defeatedCount++;
            if (defeatedCount == enemyCount)
            {
              gameState = 9;
              timer = 20;
            }
          }
          enemies[i].hitTimer--;
        }
      }
    }
  }

  /**
   * Mode 0 shows only the best score with the best character. Mode 1 also shows this run's score
   * and the continue prompt, with the current character.
   */
  public void drawResults(Graphics g, int mode)
  {
    g.drawImage(patternImage, 0, 0, Graphics.LEFT | Graphics.TOP);
    g.drawImage(titleBackground, 88, 5, Graphics.HCENTER | Graphics.TOP);
    g.drawImage(scoreImage, 88, 4, Graphics.HCENTER | Graphics.TOP);
    g.drawImage(topScoreImage, 110, 68, Graphics.LEFT | Graphics.TOP);
    g.drawImage(score01Image, 125, 68, Graphics.LEFT | Graphics.TOP);
    drawScore(g, 108, 78, bestScore);

    if (mode == 1)
    {
      g.drawImage(yourScoreImage, 106, 97, Graphics.LEFT | Graphics.TOP);
      g.drawImage(score01Image, 125, 97, Graphics.LEFT | Graphics.TOP);
      drawScore(g, 108, 106, score);
      g.drawImage(continueImage, 88, 134, Graphics.HCENTER | Graphics.TOP);
    }

    g.setClip(34, 50, 75, 77);
    if (mode == 0)
      g.drawImage(characterSheet, 34 - 75 * bestCharacter, 50,
          Graphics.LEFT | Graphics.TOP);
    else
      g.drawImage(characterSheet, 34 - 75 * selectedCharacter,
          50, Graphics.LEFT | Graphics.TOP);
    g.setClip(0, 0, 176, 183);
    g.drawImage(barImage, 0, 183, Graphics.LEFT | Graphics.BOTTOM);
    g.drawImage(wellDoneImage, 53, 170, Graphics.LEFT | Graphics.TOP);
  }

  //------------- Main Paint -------------------------------

  public void paint(Graphics g)
  {
    // Each state advances once per paint call, so game speed follows the repaint rate.
    switch (gameState)
    {
    case 2: // Frontpage
      g.setColor(0, 0, 0);
      g.fillRect(0, 0, 176, 223);
      g.drawImage(frontImage, 88, 0, Graphics.HCENTER | Graphics.TOP);
      // The front page clears selection, score and level on every paint, so a new game always
      // starts from level 0.
      selectedCharacter = 0;
      score = 0;
      level = 0;
      break;
    case 3: // Character selection
      drawCharacterSelect(g);
      // Lives are reset to 5 here, and applyLevelSettings makes it 6 at the first stage.
      player.lives = 5;
      break;
    case 4: // Level up screen
      drawLevelUp(g);
      // After 20 paints the bonus is added and capped at six digits, the best score is updated,
      // and the stage intro starts with timer set to 20.
      timer--;
      if (timer <= 0)
      {
        score += levelBonus;
        if (score > 999999) score = 999999;
        updateHighScore();
        timer = 20;
        gameState = 5;
      }
      break;
    case 5: // Stage intro
      g.setColor(0, 0, 0);
      g.fillRect(0, 0, 176, 183);
      // The level is built only on the intro's first paint, when timer is still 20. Ten paints of
      // doors (20 to 11) and ten of intro (10 to 1) follow, then the preview starts with timer 20.
      if (timer == 20) startLevel();
      if (timer > 10)
      {
        drawDoorTransition(g);
        timer--;
      }
      else if (timer > 0)
      {
        timer--;
        drawStageIntro(g);
      }
      else
      {
        timer = 20;
        gameState = 8;
      }
      break;
    case 6: // Main game loop
      // Coming from the preview, timer is 6, so the start-of-fight message in drawGameScene shows
      // for five paints (timer values 5 to 1).
      timer--;
      camera.follow(player.x - 10, player.y - 43 + 18);
      movePlayer();
      updateEnemies();
      drawGameScene(g, camera.x, camera.y);
      break;
    case 7: // Game over
      g.setColor(0, 0, 0);
      g.fillRect(0, 0, 176, 183);
      g.drawImage(gameOverImage, 88, 91, Graphics.HCENTER | Graphics.VCENTER);
      g.drawImage(continueImage, 88, 144, Graphics.HCENTER | Graphics.TOP);
      break;
    case 8: // Level transition
      timer--;
      drawHostagePreview(g, camera.x, camera.y);
      if (timer <= 0)
      {
        // The preview lasts 20 paints, then the camera resets and fighting begins.
        camera.setPosition(0, 0);
        timer = 6;
        gameState = 6;
      }
      break;
    // Unlike the fighting state, this state does not update enemies or check attacks.
    case 9: // Play mode
      camera.follow(player.x - 10, player.y - 43 + 18);
      movePlayer();
      drawHostageSearch(g, camera.x, camera.y);
      break;
    case 11: // Saving before exit
      g.setColor(255, 255, 255);
      g.fillRect(0, 0, 176, 183);
      g.setColor(0, 0, 0);
      g.drawString("Please Wait......", 88, 50, Graphics.HCENTER | Graphics.TOP);
      // The wait message is drawn first, and saving and quitting happen on the next paint in state
      // 1000.
      gameState = 1000;
      break;
    case 12: // Results after game over
      drawResults(g, 1);
      break;
    case 100: // Results screen
      drawResults(g, 0);
      break;
    case 1000: // Exit
      // Saves first, then casts midlet to DemonicGirls to quit, so the MIDlet passed in must be
      // that class.
      saveScores();
      ((DemonicGirls) midlet).quit();
      break;
    }
  }

  //------------- Input Handling -------------------------------

  public void keyPressed(int eventKey)
  {
    // Accepts both mapped game actions and number keys 2, 4, 6, 8 and 5 for up, down, left, right
    // and fire.
    int action = getGameAction(eventKey);
    switch (gameState)
    {
    case 3: // Character selection
      if (selectedCharacter == 0)
      {
        if (action == Canvas.RIGHT || eventKey == KEY_NUM6)
          selectedCharacter = 1;
      }
      else if (selectedCharacter == 1)
      {
        if (action == Canvas.LEFT || eventKey == KEY_NUM4)
          selectedCharacter = 0;
      }
      // Confirming stores the character and starts the stage intro with timer set to 20, which is
      // what makes startLevel run on its first paint.
      if (action == Canvas.FIRE || eventKey == KEY_NUM5)
      {
        player.character = selectedCharacter;
        timer = 20;
        gameState = 5;
      }
      break;
    case 6: // Main gameplay
      if (action == Canvas.UP || eventKey == KEY_NUM2)
      {
        player.direction = 2;
        player.state = 0;
      }
      else if (action == Canvas.DOWN || eventKey == KEY_NUM8)
      {
        player.direction = 3;
        player.state = 0;
      }
      else if (action == Canvas.LEFT || eventKey == KEY_NUM4)
      {
        player.direction = 0;
        player.state = 0;
      }
      else if (action == Canvas.RIGHT || eventKey == KEY_NUM6)
      {
        player.direction = 1;
        player.state = 0;
      }
      else if (action == Canvas.FIRE || eventKey == KEY_NUM5)
      {
        // The attack box uses the current facing direction before the pose changes to attacking.
        checkAttack();
        player.state = 1;
      }
      break;
    case 7: // Game over
      // Any key on the game-over screen opens the results. Any key on the results screen returns
      // to the front page after the midlet swaps screens.
      gameState = 12;
      break;
    case 9: // Play mode
      // Direction keys work here only until the hostage is found. There is no attack in this
      // state.
      if (!hostage.found)
      {
        if (action == Canvas.UP || eventKey == KEY_NUM2)
        {
          player.direction = 2;
          player.state = 0;
        }
        else if (action == Canvas.DOWN || eventKey == KEY_NUM8)
        {
          player.direction = 3;
          player.state = 0;
        }
        else if (action == Canvas.LEFT || eventKey == KEY_NUM4)
        {
          player.direction = 0;
          player.state = 0;
        }
        else if (action == Canvas.RIGHT || eventKey == KEY_NUM6)
        {
          player.direction = 1;
          player.state = 0;
        }
      }
      break;
    case 12: // Results after game over
      ((DemonicGirls) midlet).swapMainpageForPlay();
      gameState = 2;
      break;
    }
  }

  /**
   * Releasing any key during fighting or search makes the player stand, so walking lasts only
   * while a key is held or until a wall stops it.
   */
  public void keyReleased(int eventKey)
  {
    switch (gameState)
    {
    case 6:
    case 9:
      player.state = 2;
      break;
    }
  }

  //------------- Music -------------------------------

  public void pauseMusic()
  {
    // Clears the static Music.enabled flag before releasing the player, and resumeMusic sets it
    // again before reloading.
    Music.enabled = false;
    music.release();
  }

  public void resumeMusic()
  {
    Music.enabled = true;
    playMusic();
  }

  public void playMusic()
  {
    // Reloads the MIDI resource on every call, so resuming restarts the track from the start.
    music.load("/bgm.mid", "audio/midi");
    music.play();
  }

}
