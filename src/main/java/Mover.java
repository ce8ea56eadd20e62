//movement variables
class Mover{

    int x=0;
    int y=0;
    int waitTime=0;
    int maxTime=0;
    int direction=0;
    int stepSize=0;
    int range=0;
    int lives=3;
    int offsetX=0;
    int offsetY=0;
    int frame=0;
    int counter=0;
    
    boolean done=false;

    //definition of paramaters
   public void setup(int X, int Y, int face, int distance, int size, int wait, int maxWait)
   {
    x=X;
    y=Y;
    direction=face;
    range=distance;
    stepSize=size;
    waitTime=wait;
    maxTime=maxWait;
    done=false;
    counter=0;
   }

   //move by stepSize in the current direction
   public void step()
   {
    switch(direction)
    {
        case 0:
            x-=stepSize;
            break;
        case 1:
            x+=stepSize;
            break;
        case 2:
            y-=stepSize;
            break;
        case 3:
            y+=stepSize;
            break;
    }
        if(frame==0)
            frame=1;
        else
            frame=0;
    }
}
