/*
 * Repaints a fixed 176x183 region of the canvas every 100 ms while paused is 0, and an exception
 * during sleep ends the loop.
 */
import javax.microedition.lcdui.Canvas;

public class Repainter implements Runnable
{
    Canvas canvas;
    /**
     * Volatile so that writes from another thread are seen by the loop in run.
     */
    volatile int paused = 0;
    int interval = 1000;

    public Repainter
    (Canvas c)
    {
        canvas=c;
    }
    public void run() 
    {
        for (;;) 
        {
            if (paused == 0) 
            {
                try 
                {
                    Thread.sleep(100);
                } 
                catch (Exception e) 
                {
                    break;
                }

                canvas.repaint(0,0,176,183); //make canvas repainting
            }
        }
    }
}
