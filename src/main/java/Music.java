/*
 * Wraps one MIDP Player that loops a resource file: load creates and prefetches it, play starts
 * it, and release stops and frees it. The static enabled flag is checked only in load and play, so
 * while sound is enabled load must run before play.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

class Music 
{
    private Player player;
    static boolean enabled = true;

    public void load(String fileName, String format) 
    {
        try 
        {
            if (enabled == true){
                player = Manager.createPlayer(getClass().getResourceAsStream(fileName), format);
                // A loop count of -1 repeats the sound without end.
                player.setLoopCount(-1);
                player.realize();
                player.prefetch();
            }
        } 
        catch (Exception e) 
        {
            System.out.println(e);
        }
    }

    public void play() 
    {
        try 
        {
            // Any exception is ignored, including the one from a player that load never created.
            if (enabled == true)
            player.start();
        } 
        catch (Exception e) 
        {
        }
    }

    public void release()
    {
        try 
        {
            player.stop();
            player.deallocate();
            player.close();
        } 
        catch (Exception e) 
        {
        }
    }
}
