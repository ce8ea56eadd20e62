/*
 * Runs the game as a MIDlet. The first startApp call builds one GameCanvas and every menu Command,
 * and later calls only show the canvas again. commandAction then handles each press by setting
 * canvas.gameState, pausing or resuming the canvas loop, and swapping which commands the canvas
 * shows. Commands that come in pairs (Play/Mainpage, Pause/Resume, Sound on/Sound off) are swapped
 * so that one of each pair is added at a time. The top score screen saves the current state in
 * canvas.previousState so that its Back command can return to it, and instructions appear on a
 * separate Form whose Back command returns to the canvas.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public class DemonicGirls extends MIDlet implements CommandListener
{
    Display display;
    Command mainpageCommand,resumeCommand,pauseCommand,instructionCommand,exitCommand,backFromInstructionCommand,topScoreCommand,playCommand,backFromScoreCommand,soundOnCommand,soundOffCommand;    
    GameCanvas canvas;
    Form instructionForm;
    
    /**
     * Guards the setup so that a second startApp call, such as after a pause, keeps the existing
     * canvas and commands and only calls display.setCurrent again.
     */
    boolean initialized = false;
    
    public void startApp()
    {
        if (!initialized)
        {
            display = Display.getDisplay(this);
            canvas = new GameCanvas(display, this);

            // The SCREEN commands are ordered by their priority numbers 2 to 7 in the menu. Back,
            // Resume and Pause use type BACK with priority 1.
            mainpageCommand = new Command("Mainpage", Command.SCREEN, 3); //return to main page
            instructionCommand = new Command("Instruction", Command.SCREEN, 4); //show instructions
            exitCommand = new Command("Exit", Command.SCREEN, 6); //exit the game
            backFromInstructionCommand = new Command("Back", Command.BACK, 1); //back from instruction menu
            topScoreCommand = new Command("Top Score", Command.SCREEN, 5); //move to score screen
            playCommand = new Command("Play", Command.SCREEN, 2); //start a new game
            backFromScoreCommand = new Command("Back", Command.BACK, 1); //exit score screen
            // Resume and Pause share the BACK type, and commandAction swaps one for the other on
            // each press.
            resumeCommand = new Command("Resume", Command.BACK, 1); //resume game
            pauseCommand = new Command("Pause", Command.BACK, 1); //pause game
            soundOnCommand = new Command("Sound on", Command.SCREEN, 7); //sound on
            soundOffCommand = new Command("Sound off", Command.SCREEN, 7); //sound off

            // This must run after the canvas and all commands exist, because it adds them to the
            // canvas and registers this object as the canvas listener.
            setMainMenuCommands();
            
            initialized = true;
        }
        
        display.setCurrent(canvas);
    }

    // CommandListener implementation
    public void commandAction(Command c, Displayable d)
    {
        // Commands are matched by identity, so the two commands labelled "Back" still reach
        // different branches.
        if(c == mainpageCommand)
        {
            swapMainpageForPlay();
            removeBackCommand();

            // The state numbers come from the inline comments: 2 is the main page, 3 is playing,
            // 11 is exit and 100 is the top score screen.
            canvas.gameState = 2; //main page
            canvas.resumeLoop();

            display.setCurrent(canvas);
        }
        else
        if(c == soundOnCommand)
        { //enable sound
            // The sound commands form a pair, and the one just pressed is replaced by its
            // opposite.
            canvas.resumeMusic();
            canvas.removeCommand(soundOnCommand);
            canvas.addCommand(soundOffCommand);
            display.setCurrent(canvas);
        }
        else
        if(c == soundOffCommand)
        { //disable sound
            canvas.pauseMusic();
            canvas.removeCommand(soundOffCommand);
            canvas.addCommand(soundOnCommand);
            display.setCurrent(canvas);
        }
        else
        if(c == playCommand)
        {
            swapPlayForMainpage();
            removeBackCommand();

            // Character, score and level are reset before the state becomes 3, so each Play starts
            // a new game from zero.
            canvas.selectedCharacter = 0;
            canvas.score = 0;
            canvas.level = 0;
            canvas.gameState = 3; //playing
            canvas.resumeLoop();

            display.setCurrent(canvas);
        }
        else
        if(c == exitCommand)
        {
            // Only sets state 11 and shows the canvas, and this branch does not call quit or
            // destroyApp.
            canvas.gameState = 11; //exit
            display.setCurrent(canvas);
        }
        else
        if(c == pauseCommand)
        {
            // Pausing stops the canvas loop and shows Resume in place of Pause.
            canvas.pauseLoop();
            canvas.removeCommand(pauseCommand);
            canvas.addCommand(resumeCommand);
            display.setCurrent(canvas);
        }
        else
        if(c == resumeCommand)
        {
            canvas.resumeLoop();
            canvas.removeCommand(resumeCommand);
            canvas.addCommand(pauseCommand);
            display.setCurrent(canvas);
        }
        else
        if(c == instructionCommand)
        { //move to instruction screen
            // The Form replaces the canvas on screen, and this branch does not pause the loop.
            showInstructions();
            removeBackCommand();
        }
        else
        if(c == backFromInstructionCommand)
        { //return from instruction screen
            // Drops the Form so the next Instruction press builds a new one, then resumes the loop
            // and shows the canvas again.
            instructionForm = null;
            canvas.resumeLoop();
            display.setCurrent(canvas);
        }
        else
        if(c == topScoreCommand)
        { //move to score screen
            // Clears the menu so that only Back shows on the score screen, and saves the current
            // state so Back can restore it.
            removeAllCommands();
            addBackCommand();

            canvas.previousState = canvas.gameState;
            canvas.gameState = 100; //top score screen
            display.setCurrent(canvas);
        }
        else
        if(c == backFromScoreCommand)
        { //move from score screen
            // Restores the in-game command set and the saved state, then puts Play back in place
            // of Mainpage if the saved state was the main page.
            setPausedCommands();
            removeBackCommand();
            canvas.gameState = canvas.previousState;

            if(canvas.gameState == 2)
            {
                swapMainpageForPlay();
            }
            
            display.setCurrent(canvas);
        }
    }

    protected void destroyApp(boolean unconditional)
    {
        // The loop is stopped before the display is cleared and the MIDlet reports itself
        // destroyed.
        canvas.stopLoop();
        display.setCurrent(null);
        notifyDestroyed();
    }

    protected void pauseApp()
    {
    }

    private void showInstructions()
    { //display instructions
        instructionForm = new Form("Instructions");
        instructionForm.append("Select Play to start." +
        "\n\nBefore you can save the hostage, you need to kill all the devil and its servants." +
        "\n\nEliminate all the devil's servants before fighting the devil."+
        "\n\nYou will lose energy if you get hit by the devil."+
        "\n\nYou need to follow the instructions shown in the message box."+
        "\n\nPress 2 or UP and 8 or DOWN to go up and down."+
        "\n\nPress 4 or LEFT and 6 or RIGHT to go left and right."+
        "\n\nPress 5 to kill enemy."+
        "\n\nThere is a time limit, so save the hostage before time runs out."+
        "\n\nThis game is designed and created by Example Studio (www.studio.example)." +
        "");
        
        // Back is added to the Form, not the canvas, and the Form's listener is set so that the
        // press reaches commandAction.
        instructionForm.addCommand(backFromInstructionCommand);
        instructionForm.setCommandListener(this);
        display.setCurrent(instructionForm);
    }

    public void setMainMenuCommands()
    {
        canvas.addCommand(playCommand);
        canvas.addCommand(pauseCommand);
        canvas.addCommand(instructionCommand);
        
        // Whichever sound command is added switches away from the current Music.enabled setting.
        if(Music.enabled == true)        
           canvas.addCommand(soundOffCommand);
        else
           canvas.addCommand(soundOnCommand);
        
        canvas.addCommand(exitCommand);
        canvas.addCommand(topScoreCommand);
        canvas.setCommandListener(this);
    }

    /**
     * Uses the same set as setMainMenuCommands, but with Mainpage in place of Play.
     */
    public void setPausedCommands()
    {
        canvas.addCommand(mainpageCommand);
        canvas.addCommand(pauseCommand);
        canvas.addCommand(instructionCommand);
        canvas.addCommand(exitCommand);
        
        if(Music.enabled == true)        
           canvas.addCommand(soundOffCommand);
        else
           canvas.addCommand(soundOnCommand);
        
        canvas.addCommand(topScoreCommand);
        canvas.setCommandListener(this);
    }

    /**
     * Removes every menu command but leaves Back and Resume. Under MIDP, removing a command the
     * canvas does not hold has no effect.
     */
    public void removeAllCommands()
    {
        canvas.removeCommand(playCommand);
        canvas.removeCommand(mainpageCommand);
        canvas.removeCommand(pauseCommand);
        canvas.removeCommand(instructionCommand);
        canvas.removeCommand(soundOnCommand);
        canvas.removeCommand(soundOffCommand);
        canvas.removeCommand(exitCommand);
        canvas.removeCommand(topScoreCommand);
    }

    public void swapPlayForMainpage()
    {
        canvas.removeCommand(playCommand);
        canvas.addCommand(mainpageCommand);
    }

    public void swapMainpageForPlay()
    {
        canvas.addCommand(playCommand);
        canvas.removeCommand(mainpageCommand);
    }
   
    /**
     * The listener is set again so that the Back press on the canvas reaches commandAction.
     */
    public void addBackCommand()
    {
        canvas.addCommand(backFromScoreCommand);
        canvas.setCommandListener(this);
    }

    public void removeBackCommand()
    {
        canvas.removeCommand(backFromScoreCommand);
    }

    public void quit()
    {
        destroyApp(true);
    }
}
