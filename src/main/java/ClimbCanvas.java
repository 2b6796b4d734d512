import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * The game canvas: run moves objects, paint draws and resolves collisions, and keyPressed changes
 * screens; the screen field drives all three.
 */
public final class ClimbCanvas extends Canvas implements Runnable {

	private VMIDlet midlet;
	
    private Thread thread=null;

    //Fonts
    private Font menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
    private Font hudFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

    //Screens: 1 game, 2 help, 3 about, 4 exit, 7 logo, 8 title, 9 menu,
    //11 lost, 12 won, 13 game over, 16 sound
    private volatile int screen;

    //Motion
    private int laneLeft = 5;
    private int laneMid = 90;
    private int laneRight = 175;

    //Level
    private int level;
    private int levelLength = 800;
    private int timeLimit = 60; //seconds available per level
    private long timeLeft;
    private long startTime;
    private long helmetTime;

    //Menu
    private int menuSelection;
    private int menuTop; //Start drawing the menu from this position
    private int menuSpacing = 30; //The spacing between the menus

    //Misc
    private int bgOffset;       //used to roll the image for background scrolling
    private int screenWidth;
    private int screenHeight;
    private int lives;
    private int score;
    private int frameDelay;    //the delay in ms betwen two animation frames
    private int ticks;
    private int spawnLane;
    private volatile boolean paused;
    private int playerLane;     //The lane the player is currently in
    private int playerX;        //The players X location on the screen.
    private int hClimberX;
    private int playerY;        //The players Y location on the screen.
    private int hClimberY;
    private boolean soundOn;    //Tells us if sound is turned on
    private Player musicPlayer; //This Player is used for playing midi tunes
    private Random random;      //This generates random numbers

    //Media
    private Image backgroundImage, climberImage, logoImage, titleImage, coin10Image, coin25Image, aboutImage, helpImage, nestImage, boxImage, gameOverImage, lostImage, wonImage, hClimberImage, hitImage, speedImage, helmetImage,menuImage, soundImage;
    private Sprite climber = null;
    private Sprite hazardOne = null;
    private Sprite hazardTwo = null;
    private Sprite speedSprite = null;
    private Sprite coin10Sprite = null;
    private Sprite coin25Sprite = null;
    private Sprite boxSprite = null;
    private Sprite helmetSprite = null;
    private Sprite hClimber = null;

    //Coordinate position fields for each element (each has an X and Y)
    private int coin10X, coin25X, hazardOneX, hazardTwoX, speedX, helmetX, boxX;
    private int coin10Y, hazardOneY, coin25Y, speedY, hazardTwoY, helmetY, boxY;

    //Helmet
    private boolean helmetActive;

    //Mainmenu
    private String[] menuItems = new String[]{
        "Start", "Help", "About", "Exit"
    };
    static Hashtable configHashTable;


    ClimbCanvas(MIDlet midlet) {
		this.midlet=(VMIDlet) midlet;
        //Initiate the canvas
        setFullScreenMode(true);
          //End init canvas

        //Initiate values
        menuSelection = 1;
        level = 1;
        levelLength = 800;
        lives = 3;
        score = 0;
        playerLane = 1;
        soundOn = true;
        bgOffset = this.getHeight(); //Get the height of the screen as set above
        playerX = 0;
        playerY = 150;
        hClimberX = 0;
        hClimberY = 150;
        frameDelay = 100;
        screenWidth = this.getWidth();
        screenHeight = this.getHeight();
        random = new Random();
        menuTop = screenHeight / 4;
        spawnLane = 0;
        paused = false;
        coin10X = laneMid;
        coin10Y = -10;
        coin25X = laneRight;
        coin25Y = -10;
        hazardOneX = laneLeft;
        hazardOneY = -10;
        hazardTwoX = laneRight;
        hazardTwoY = -50;
        speedX = laneLeft;
        speedY = -10;
        boxX = laneMid;
        boxY = -20;
        helmetX = laneMid;
        helmetY = -450;
        helmetActive = false;
        //End initiate values

        //Initiate screen
        screen = 16;
        // The thread starts before the images below are loaded, which is only harmless while
        // screen is 16, because run does nothing on that screen.
        startThread();
        //Load gfx


        try {
        	logoImage = Image.createImage("/logo.png");
        	titleImage = Image.createImage("/title.png");
            // The background is picked by level number, so level 1 loads /BG1.png; each level up
            // to 5 needs its own file.
            backgroundImage = Image.createImage("/BG" + level + ".png");
            climberImage = Image.createImage("/climb-left.png");
            coin10Image = Image.createImage("/10-point.png");
            coin25Image = Image.createImage("/25-point.png");
            hitImage = Image.createImage("/hit.png");
            speedImage = Image.createImage("/speed.png");
            nestImage = Image.createImage("/nest-left.png");
            lostImage = Image.createImage("/lost.png");
            helpImage = Image.createImage("/help.png");
            aboutImage = Image.createImage("/about.png");
            soundImage = Image.createImage("/sound.png");
            boxImage = Image.createImage("/box.png");
            menuImage = Image.createImage("/menu.png");
            gameOverImage = Image.createImage("/gameover.png");
            helmetImage = Image.createImage("/helmet.png");
            hClimberImage = Image.createImage("/Hclimb-left.png");

            //Climber strips hold six animation frames side by side
            climber = new Sprite(climberImage, climberImage.getWidth() / 6, climberImage.getHeight());
            hazardOne = new Sprite(nestImage, nestImage.getWidth(), nestImage.getHeight());
            hazardTwo = new Sprite(nestImage, nestImage.getWidth(), nestImage.getHeight());
            speedSprite = new Sprite(speedImage, speedImage.getWidth(), speedImage.getHeight());
            coin10Sprite = new Sprite(coin10Image, coin10Image.getWidth(), coin10Image.getHeight());
            coin25Sprite = new Sprite(coin25Image, coin25Image.getWidth(), coin25Image.getHeight());
            boxSprite = new Sprite(boxImage, boxImage.getWidth(), boxImage.getHeight());
            helmetSprite = new Sprite(helmetImage, helmetImage.getWidth(), helmetImage.getHeight());
            hClimber = new Sprite(hClimberImage, hClimberImage.getWidth()/6, hClimberImage.getHeight());


        }
        catch (java.io.IOException ex) {
            System.out.println("error in load Image:" + ex);
            ex.printStackTrace();
        }
        //End load gfx
        startMusic();
    }

    /**
     * Only the first call starts a thread; both the constructor and VMIDlet.startMainApp call
     * this.
     */
    public final void startThread() {
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }

    /**
     * Called after a loss or after the final win; it sets level back to 1 and restores the
     * starting positions for a fresh game.
     */
    private void resetLevel() {
        //Loss or win
        //Reset values
        ticks = 0; //reset the tick counter
        levelLength = 800; // Reset the level length

        timeLeft = 0;
        lives = 3;            //reset the lives counter
        level = 1;
        score = 0;
        frameDelay = 100;  //Reset the speed
        playerLane = 1;
        playerX = 0;
        playerY = 150;
        hClimberX = 0;
        hClimberY = 150;
        spawnLane = 0;
        coin10X = laneMid;
        speedX = laneLeft;
        coin10Y = -10;
        coin25X = laneRight;

        hazardOneX = laneLeft;

        hazardOneY = -10;
        coin25Y = -10;

        speedY = -10;
        boxY = -20;
        hazardTwoX = laneRight;

        hazardTwoY = -50;
        // The helmet starts 450 pixels above the top, so at 3 pixels per tick it takes about 150
        // ticks to come into view.
        helmetY = -450;
        helmetActive = false;


        try {
            backgroundImage = Image.createImage("/BG" + level + ".png");
        }
        catch (java.io.IOException ex) {
            ex.printStackTrace();
        }
    }

    //Sound related methods
    private void startMusic() {
        try {
            if (musicPlayer != null) {
                musicPlayer.close(); // release the player that the last stopMusic left stopped
                musicPlayer = null;
            }
            musicPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/menu.mid"),"audio/midi");
            // A loop count of -1 repeats the tune without end until stopMusic is called.
            musicPlayer.setLoopCount(-1);
            musicPlayer.start();
        }
        catch (Exception ex) {
    System.out.println("error in playsound" + ex);
}
    }
    /**
     * Turning sound off, hiding the canvas and pausing all end up here.
     */
    private void stopMusic() {
        try {
            if (musicPlayer != null) { // null when the tune could not be created
                musicPlayer.stop(); // Stop the music
            }
        } catch (MediaException ex) {
            System.out.println("error in stopsound" + ex);
            ex.printStackTrace();
        }
    }

    protected final void showNotify() {
        //Called just before the Canvas is displayed.
    }

    /**
     * Hiding the canvas stops the music, and showNotify does not start it again.
     */
    protected final void hideNotify() {
        //Called when the Canvas has become hidden.
        stopMusic();
    }

    protected final void paint(Graphics g) {
        //This is where the real drawing is done

        switch (screen) {
            // Each full-screen image is centred on the display.
            case 7: {
                //Logo
                fillScreen(g,0xFFFFFF);
                g.drawImage(logoImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                break;
            }
            case 8: {
                //Title
                fillScreen(g,0xDC25A9);
                g.drawImage(titleImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                break;
            }
            case 9:
                //Main Menu
            {
                fillScreen(g,0xDC25A9);
                g.drawImage(menuImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                g.setFont(menuFont);
                g.setColor(0x09FF05);
                for (int i = 0; i < menuItems.length; i = i + 1) {
                    g.drawString(menuItems[i],
                                 screenWidth / 2,
                                 menuTop + (menuSpacing * i),
                                 Graphics.HCENTER | Graphics.TOP);
                }
                //Draw the selection box
                g.drawRect(screenWidth / 4,
                           //The X is pretty obvious here
                           menuTop - menuSpacing + (menuSpacing* menuSelection),
                           //An odd implementation of an array of Y's
                           screenWidth / 2,
                           //The width of the rectangle
                           menuFont.getHeight()
                           //The height of the rectangle is the height of the font
                           );
                break;
            }
            case 2:
                //Help screen
            {
                fillScreen(g,0xDC25A9);
                g.setFont(menuFont);
                g.setColor(0x09FF05);
                g.drawImage(helpImage, screenWidth / 2,
                           screenHeight / 2,
                           Graphics.HCENTER | Graphics.VCENTER);
                break;
            }
            case 3:
               //About screen
            {
                fillScreen(g,0xDC25A9);
                g.setFont(menuFont);
                g.setColor(0x09FF05);
                g.drawImage(aboutImage, screenWidth / 2,
                           screenHeight / 2,
                           Graphics.HCENTER | Graphics.VCENTER);
                break;
            }
            // Exit is reached through screen = menuSelection = 4; this calls destroyApp, shows the
            // VservManager end screen, and returns before any game drawing.
            case 4:
                //Exit screen
            {		
					try {
						midlet.destroyApp(false);
					} catch (MIDletStateChangeException e) {
						e.printStackTrace();
					}
	                configHashTable = new Hashtable();
		            configHashTable.put("showAt", "both");
		            configHashTable.put("appId","YOUR_APP_ID");
		            configHashTable.put("viewMandatory", "true");
					VservManager vservManager = new VservManager(midlet, configHashTable);
					vservManager.showAtEnd();
					return;
			}
            case 16:
                //Sound
            {
                fillScreen(g,0xDC25A9);
                g.drawImage(soundImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                break;
            }
            case 11:
                //You've lost screen
            {
                fillScreen(g,0xDC25A9);
                //You've lost screen
                g.drawImage(lostImage,
                            screenWidth / 2,
                            screenHeight / 2,
                            Graphics.HCENTER | Graphics.VCENTER);
                break;
            }
            case 12:
                 //You've won screen
            {
                fillScreen(g,0xDC25A9);
                try {
                    // The win image is loaded again on every repaint; level 1 uses /won1.png.
                    if (level<6) {
                        wonImage = Image.createImage("/won" + level + ".png");
                    g.drawImage(wonImage,
                                 screenWidth / 2,
                                 screenHeight / 2,
                                 Graphics.HCENTER | Graphics.VCENTER);
                    }
                } catch (java.io.IOException ex) {
                    System.out.println("error in drawYouWonLevel" + ex);
                    ex.printStackTrace();
                }
                break;
            }
            case 13:
                //game over screen
            {
               fillScreen(g,0xDC25A9);
                g.drawImage(gameOverImage,
                             screenWidth / 2,
                             screenHeight / 2,
                             Graphics.HCENTER | Graphics.VCENTER);
                break;
            }
            default:
                break;
        }

        // The game screen is drawn here after the switch, because the switch has no case 1.
        if (screen == 1) {
                //Draw HUD
                g.setFont(hudFont); // Define a font for usage
                //Red HUD text
                g.setColor(255, 0, 0);
                g.drawImage(backgroundImage, 0, bgOffset, Graphics.LEFT | Graphics.BOTTOM);
                g.drawString("TIME:" + timeLeft, 5, 5, Graphics.LEFT | Graphics.TOP);
                g.drawString("SCORE:" + score,
                             this.getWidth() - 15,
                             this.getHeight(),
                             Graphics.RIGHT | Graphics.BOTTOM);
                g.drawString("LIFE:" + lives + "/3", this.getWidth() - 15, 5,
                             Graphics.RIGHT | Graphics.TOP);

                // Only one climber is near the lanes at any time; the other is moved to y -100 so
                // its collisions below do not fire.
                if (!helmetActive) {
                    // Move the helmeted climber offscreen
                    hClimberY = -100;
                    hClimber.setRefPixelPosition(hClimberX, hClimberY);

                    playerX = getPlayerLaneX();
                    playerY = 150;
                    climber.setRefPixelPosition(playerX, playerY);
                    // Select the next animation frame
                    climber.nextFrame();
                    // Draw the current frame
                    climber.paint(g);
                } else {
                    // Move the plain climber offscreen
                    playerY = -100;
                    climber.setRefPixelPosition(playerX, playerY);

                    hClimberX = getPlayerLaneX();
                    hClimberY = 150;
                    hClimber.setRefPixelPosition(hClimberX, hClimberY);
                    // Select the next animation frame
                    hClimber.nextFrame();
                    // Draw the current frame
                    hClimber.paint(g);
                }
                hazardOne.setRefPixelPosition(hazardOneX, hazardOneY);
                hazardOne.nextFrame();
                hazardOne.paint(g);

                speedSprite.setRefPixelPosition(speedX, speedY);
                speedSprite.nextFrame();
                speedSprite.paint(g);

                coin10Sprite.setRefPixelPosition(coin10X, coin10Y);
                coin10Sprite.nextFrame();
                coin10Sprite.paint(g);

                coin25Sprite.setRefPixelPosition(coin25X, coin25Y);
                coin25Sprite.nextFrame();
                coin25Sprite.paint(g);

                hazardTwo.setRefPixelPosition(hazardTwoX, hazardTwoY);
                hazardTwo.nextFrame();
                hazardTwo.paint(g);

                helmetSprite.setRefPixelPosition(helmetX, helmetY);
                helmetSprite.nextFrame();
                helmetSprite.paint(g);

                if (level>3) {

                    boxSprite.setRefPixelPosition(boxX, boxY);
                    boxSprite.nextFrame();
                    boxSprite.paint(g);

                }

                //Collisions are checked after the sprite positions were updated above.

                if (climber.collidesWith(coin10Sprite, true)) {
                    score += 10; //add to player's score
                    coin10Y = -10;
                    // Seeding with the current time before each draw means two respawns in the
                    // same millisecond land in the same lane.
                    random.setSeed(System.currentTimeMillis());
                    // Math.abs of a remainder by screenWidth always gives a value from 0 to
                    // screenWidth - 1, which laneForX turns into one of three lane x values.
                    coin10X = laneForX(Math.abs(random.nextInt() % screenWidth));
                }
                // The second climber
                if (hClimber.collidesWith(coin10Sprite, true)) {
                    score += 10; //add to player's score
                    coin10Y = -10;
                    random.setSeed(System.currentTimeMillis());
                    coin10X = laneForX(Math.abs(random.nextInt() % screenWidth));
                }

                if (climber.collidesWith(coin25Sprite, true)) {
                    score += 25; //add to player's score
                    coin25Y = -10;
                    random.setSeed(System.currentTimeMillis());
                    coin25X = laneForX(Math.abs(random.nextInt() % screenWidth));
                }
                // The second climber
                if (hClimber.collidesWith(coin25Sprite, true)) {
                    score += 25; //add to player's score
                    coin25Y = -10;
                    random.setSeed(System.currentTimeMillis());
                    coin25X = laneForX(Math.abs(random.nextInt() % screenWidth));
                }

                if (climber.collidesWith(hazardOne, true)) {
                    // The hit image is drawn at the hazard's top-left corner.
                    g.drawImage(hitImage, hazardOneX, hazardOneY, Graphics.TOP | Graphics.LEFT);
                    // Being hit raises frameDelay by 10 ms, which lengthens each tick and slows
                    // the game.
                    frameDelay += 10;     // slow down the game
                    hazardOneY = -10;  //move the hazard back to the top
                    lives -= 1; //take away a life
                    random.setSeed(System.currentTimeMillis());
                    hazardOneX = laneForX(Math.abs(random.nextInt() % screenWidth));
                }
                //The second climber
                if (hClimber.collidesWith(hazardOne, true)) {
                	hazardOneY = -10;  //move the hazard back to the top
                    random.setSeed(System.currentTimeMillis());
                    hazardOneX = laneForX(Math.abs(random.nextInt() % screenWidth));
                }

                if (climber.collidesWith(hazardTwo, true)) {
                    g.drawImage(hitImage, hazardTwoX, hazardTwoY, Graphics.TOP | Graphics.LEFT);
                    frameDelay += 10;     // slow down the game
                    hazardTwoY = -30;  //move the hazard back to the top
                    lives -= 1; //take away a life
                    random.setSeed(System.currentTimeMillis());
                    hazardTwoX = laneForX(Math.abs(random.nextInt() % screenWidth));
                }

                 if (hClimber.collidesWith(hazardTwo, true)) {
                    hazardTwoY = -30;  //move the hazard back to the top
                    random.setSeed(System.currentTimeMillis());
                    hazardTwoX = laneForX(Math.abs(random.nextInt() % screenWidth));
                }

                if (climber.collidesWith(speedSprite, true)) {
                    // Speed pickups lower frameDelay by 10 only while it is above 30, so the floor
                    // is 30 ms; starting from 100 that takes 7 pickups.
                    if (frameDelay > 30) {
                        frameDelay = frameDelay - 10;
                    }
                    speedY = -10;
                    random.setSeed(System.currentTimeMillis());
                    speedX = laneForX(Math.abs(random.nextInt() % screenWidth));
                }
                // The second climber
                if (hClimber.collidesWith(speedSprite, true)) {
                    if (frameDelay > 30) {
                        frameDelay = frameDelay - 10;
                    }
                    speedY = -10;
                    random.setSeed(System.currentTimeMillis());
                    speedX = laneForX(Math.abs(random.nextInt() % screenWidth));
                }

                if (level>3 && climber.collidesWith(boxSprite, true)) {
                    g.drawImage(hitImage, boxX, boxY, Graphics.TOP | Graphics.LEFT);
                    frameDelay += 10;     // slow down the game
                    boxY = -30;  //move the box back to the top
                    lives -= 1; //take away a life
                    random.setSeed(System.currentTimeMillis());
                    boxX = laneForX(Math.abs(random.nextInt() % screenWidth));
                }

                //The second climber
                if (level>3 && hClimber.collidesWith(boxSprite, true)) {
                    boxY = -30;  //move the box back to the top
                    random.setSeed(System.currentTimeMillis());
                    boxX = laneForX(Math.abs(random.nextInt() % screenWidth));
                }

                if (!helmetActive && climber.collidesWith(helmetSprite, true)) {
                    helmetActive = true;
                    // The helmet lasts while the time left is more than 5 seconds below the moment
                    // it was picked up, as checked in run: picked up at 40, it ends at 35.
                    helmetTime = timeLeft;
                    helmetY = -450; // hide the helmet offscreen
                    random.setSeed(System.currentTimeMillis());
                    helmetX = laneForX(Math.abs(random.nextInt() % screenWidth)); //Get X  - a new random location
                }

            }

        //For pause function
        if (paused) {
            g.setColor(0x000000);
            g.fillRect(0, playerY, getWidth(), 70);
            g.setColor(0xFFFFFF);
            g.setFont(menuFont);
            g.drawString("paused", screenWidth / 2, 170,
                         Graphics.HCENTER | Graphics.TOP);
            stopMusic();
        }

    } //End paint method

    /**
     * The clip is reset to the whole screen so the fill covers everything, whatever clip an
     * earlier drawing left set.
     */
    private void fillScreen(Graphics g, int color) {
            g.setClip(0, 0, screenWidth, screenHeight); //bounding rectangle

        //Fill background
        g.setColor(color);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }
    /**
     * Returns the x coordinate of the lane that contains the given screen x.
     */

    private int laneForX(int screenX) {
        // Thirds of the screen width: with a width of 240 the ranges are 0–79 for lane 1, 80–160
        // for lane 2 and 160–240 for lane 3. The shared edges go to the later lane because its
        // test runs last.
        if (screenX >= 0 && screenX < screenWidth / 3) {
            spawnLane = 1;
        }
        if (screenX >= screenWidth / 3 &&
            screenX <= 2 * screenWidth / 3) {
            spawnLane = 2;
        }
        if (screenX >= 2 * screenWidth / 3 &&
            screenX <= screenWidth) {
            spawnLane = 3;
        }
        // If no range matched, spawnLane keeps its old value, and drawX stays 0 only while
        // spawnLane is 0.
        int drawX = 0;
        if (spawnLane == 1) {
            drawX = laneLeft;
        }
        if (spawnLane == 2) {
            drawX = laneMid;
        }
        if (spawnLane == 3) {
            drawX = laneRight;
        }
        return drawX;

    }

    /**
     * The game loop: it steps through the logo and title screens, moves objects on the game
     * screen, and checks for the end of a level. It repaints on every pass.
     */
    public final void run() {
        while (true) {
            // While paused, nothing advances, and the loop repaints without ever sleeping.
            if (!paused) {
                try { //Static logo screen for 1 second
                    if (screen == 7) {
                        Thread.sleep(1000);
                        screen = 8;
                        repaint();
                    }
                    if (screen == 8) {
                        Thread.sleep(1000);
                        screen = 9;
                        repaint();
                    }

                    if (screen == 1) {
                    //Reset bg if end of BG image
                    if (bgOffset > backgroundImage.getHeight()) {
                        bgOffset = this.getHeight();
                    }
                    if (coin10Y > this.getHeight()) {
                        random.setSeed(System.currentTimeMillis());
                        coin10X = laneForX(Math.abs(random.nextInt() % screenWidth));
                        coin10Y = -20;  //back to the top
                    }
                    if (coin25Y > this.getHeight()) {
                        random.setSeed(System.currentTimeMillis());
                        coin25X = laneForX(Math.abs(random.nextInt() % screenWidth));
                        coin25Y = -20;  //back to the top
                    }
                    if (speedY > this.getHeight()) {
                        random.setSeed(System.currentTimeMillis());
                        speedX = laneForX(Math.abs(random.nextInt() % screenWidth));
                        speedY = -20;  //back to the top
                    }
                    if (hazardOneY > this.getHeight()) {
                        random.setSeed(System.currentTimeMillis());
                        hazardOneX = laneForX(Math.abs(random.nextInt() % screenWidth));
                        hazardOneY = -20;  //back to the top
                    }
                    if (hazardTwoY > this.getHeight()) {
                        random.setSeed(System.currentTimeMillis());
                        hazardTwoX = laneForX(Math.abs(random.nextInt() % screenWidth));
                        hazardTwoY = -20;  //back to the top
                    }
                    if (helmetY > this.getHeight()) {
                        random.setSeed(System.currentTimeMillis());
                        helmetX = laneForX(Math.abs(random.nextInt() % screenWidth));
                        helmetY = -450; // move the helmet far above the screen
                    }


                    // Whole seconds left, counted from startTime, which is set when the game
                    // starts from the menu or a new level begins.
                    timeLeft = timeLimit - ((System.currentTimeMillis() - startTime) / 1000);
                    bgOffset += 1;
                    hazardOneY += 3;
                    hazardTwoY += 3;
                    speedY += 4;
                    coin10Y += 2;
                    coin25Y += 2;

                    helmetY += 3;

                    ticks++; //increase ticks
                    
                    if (level>3) {

                        if (boxY > this.getHeight()) {
                            random.setSeed(System.currentTimeMillis());
                            boxX = laneForX(Math.abs(random.nextInt() % screenWidth));
                            boxY = -20;  //back to the top
                        }

                        boxY += 5;
                    }

                    // frameDelay sets the game speed: at 100 ms each tick is about 10 per second,
                    // so 800 ticks take about 80 seconds plus the work done.
                    Thread.sleep(frameDelay); //set speed as given in var
                    }

                // helmetTime is only set when the helmet is picked up, and this check runs on
                // every screen.
                if (timeLeft <= (helmetTime - 5)) {
                    helmetActive = false;
                }

                if (level<6) {
                //If the level is done show the win screen; if time is up or no lives left, then show lose screen
                    if (ticks > levelLength) {
                        if (level<5) {
                            screen = 12;
                            timeLeft = 0;
                        } else {
                            screen = 13;
                            resetLevel();
                        }
                    } else if ((ticks > 0 && timeLeft <= 1) || lives <= 0) {
                        screen = 11;
                    }
                } else {
                        screen = 13;
                        resetLevel();
                }
                } catch (InterruptedException ex) {//Prints the exception to console
                    System.out.println("Error in run: " + ex);
                    ex.printStackTrace();
                }
            }

            repaint();
        } // outer most while
    } //End of run method

    /**
     * Returns the x coordinate for a lane.
     */
    private int getPlayerLaneX() {
        int drawX = 0;
        if (playerLane == 1) {
            drawX = laneLeft;
        }
        if (playerLane == 2) {
            drawX = laneMid;
        }
        if (playerLane == 3) {
            drawX = laneRight;
        }
        return drawX;
    }

    @Override
	protected final void keyPressed(int keyCode) {
        // Game actions cover both the arrow keys and the number-pad keys the device maps to
        // directions.
        int ga = this.getGameAction(keyCode);

        // leave the sound screen with fire or 5 and show the logo
        if (screen == 16) {
            if (ga == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) {
                screen = 7;
            }
        }

        // The pound key switches music on and off on any screen.
        if (keyCode == Canvas.KEY_POUND) {
            if (soundOn) {
                soundOn = false;
                stopMusic();
            } else {
                soundOn = true;
                startMusic();
            }
        }

        if (screen == 9) {
            if (ga == Canvas.DOWN) {
                // Moving down wraps from 4 back to 1 and moving up wraps from 1 to 4, matching the
                // four menu items.
                if (menuSelection > 3) {
                    menuSelection = 1;
                } else {
                    menuSelection = menuSelection + 1;
                }
            }
            if (ga == Canvas.UP) {
                menuSelection = menuSelection - 1;
                if (menuSelection <= 0) {
                    menuSelection = 4;
                }
            }
            if (ga == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) {
                // Menu positions are screen numbers: 1 game, 2 help, 3 about, 4 exit.
                screen = menuSelection;
            }

            //Starting the game starts the level clock
            if (screen == 1) {
                startTime = System.currentTimeMillis();
            }
        } else if (screen == 2 ||
                   screen == 3) { //If not on menu screen
            if (ga == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) {
                screen = 9;
            }
        }

        if (screen == 1) {
            //In the game left and right move the player between lanes
            if (ga == Canvas.RIGHT) {
                if (playerLane > 2) {
                    playerLane = 3;
                } else {
                    playerLane = playerLane + 1;
                }
            }

            if (ga == Canvas.LEFT) {
                playerLane = playerLane - 1;
                if (playerLane <= 0) {
                     playerLane = 1;
                }
            }
            //Used for pausing
            if (keyCode == Canvas.KEY_STAR) {
                if (paused) {
                    paused = false;
                } else {
                    paused = true;
                }
            }
        } //End level only

        if (screen == 11) {
            if (ga == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) {
                resetLevel();
                screen = 9;
            }
        }
        if (screen == 12) {
             if (ga == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) {
                 if (level<6) {
                    // Each level gets longer by 60 times the level just finished: 800, then 860,
                    // then 980 ticks.
                    levelLength = levelLength + (60 * level);
                    level = level + 1;
                    timeLeft = 0;
                    ticks = 0;            //reset the tick counter
                    lives = 3;            //reset the lives counter
                    frameDelay = 100;  //Reset the speed
                    playerLane = 1;
                    playerX = 0;
                    playerY = 150;
                    hClimberX = 0;
                    hClimberY = 150;
                    spawnLane = 0;
                    coin10X = laneMid;
                    speedX = laneLeft;
                    coin10Y = -10;
                    coin25X = laneRight;
                    hazardOneX = laneLeft;
                    hazardOneY = -10;
                    coin25Y = -10;
                    speedY = -10;
                    boxY = -20;
                    hazardTwoX = laneRight;
                    hazardTwoY = -50;
                    helmetY = -450;
                    helmetActive = false;
                    try {
                            backgroundImage = Image.createImage("/BG" + level + ".png");
                    }
                    catch (java.io.IOException ex) {
                            ex.printStackTrace();
                    }
                    // The clock restarts with the new level so timeLeft counts from timeLimit
                    // again.
                    startTime = System.currentTimeMillis();
                    screen = 1;
                 }
             }
        }
        if (screen == 13) {
            if (ga == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) {
            screen = 9;
            }
        }
    }//End keypresssed
} //End ClimbCanvas class
