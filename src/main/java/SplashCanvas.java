/*
 * Plays the startup sequence. Black stripes shrink to reveal a background image, which stays up
 * while a counter climbs to 100. The logo then stays up while the counter climbs to 200 and the
 * app waits for save data. Finally stripes grow over the logo and the menu opens. Each run call
 * advances one step, and paint draws whatever the current state selects.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashCanvas extends FullCanvas implements Runnable {
    MainApp app;
    private Image logoImage;
    private Image backgroundImage;
    /**
     * 0 opening stripes, 1 background, 3 logo and wait, 2 closing stripes; run moves through them
     * in the order 0, 1, 3, 2.
     */
    private int state;
    /**
     * A tick counter only. It rises by 5 per run call, taking 20 calls to reach 100 in state 1 and
     * 20 more to reach 200 in state 3; nothing draws it.
     */
    private int progress;
    private int frameCounter;
    private Assets resources;
    int stripeY; // 当前条带的Y坐标
    int stripeHeight; // 条带高度
    
    public SplashCanvas() {
        app = MainApp.instance;
        resources = app.assets;
        logoImage = resources.loadImage(Assets.imageLogo);
        backgroundImage = resources.loadImage(Assets.imageMon);
        state = 0;
        progress = 0;
        frameCounter = 0;
    }
    
    protected void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, resources.screenSize[0], resources.screenSize[1]);
        

        switch (state) {
            case 0:
            	// 显示背景图片
                g.drawImage(backgroundImage, 
                    (resources.screenSize[0] - logoImage.getWidth()) / 2,
                    (resources.screenSize[1] - logoImage.getHeight()) / 2,
                    Graphics.TOP | Graphics.LEFT);
            	// 绘制过渡动画：13条黑色条带逐渐变窄
            	g.setColor(0x000000);
            	for (int i = 0; i < 13; i++) {
            	    // 计算每个条带的位置和高度
            	    stripeY = (resources.screenSize[1] / 13 + 1) * i;
            	    // Same shrink as in the help screen: on a 208-pixel screen the stripes are 16
            	    // pixels high at tick 0 and 0 at tick 10, placed 17 pixels apart.
            	    stripeHeight = resources.screenSize[1] / 13 - (resources.screenSize[1] / 13) * frameCounter / 10;
            	    g.fillRect(0, stripeY, resources.screenSize[0], stripeHeight);
            	}
                break;
            case 1:
            	// 显示背景图片
                g.drawImage(backgroundImage, 
                		(resources.screenSize[0] - logoImage.getWidth()) / 2,
                		(resources.screenSize[1] - logoImage.getHeight()) / 2,
                    Graphics.TOP | Graphics.LEFT);
            	break;
            case 2:
            	// 显示logo
                g.drawImage(logoImage, 
                		(resources.screenSize[0] - logoImage.getWidth()) / 2,
                		(resources.screenSize[1] - logoImage.getHeight()) / 2,
                    Graphics.TOP | Graphics.LEFT);
            	// 绘制过渡动画：13条黑色条带逐渐变宽
            	g.setColor(0x000000);
            	for (int i = 0; i < 13; i++) {
            	     // 计算每个条带的位置和高度
            		 stripeY = (resources.screenSize[1] / 13 + 1) * i;
                     // Grows from 0 back to the full band height as frameCounter goes from 0 to
                     // 10.
                     stripeHeight = (resources.screenSize[1] / 13) * frameCounter / 10;
            	    g.fillRect(0, stripeY, resources.screenSize[0], stripeHeight);
            	}
                break;
            case 3:
            	// 显示logo
                g.drawImage(logoImage, 
                		(resources.screenSize[0] - logoImage.getWidth()) / 2,
                		(resources.screenSize[1] - logoImage.getHeight()) / 2,
                    Graphics.TOP | Graphics.LEFT);
                break;
        }
    }
    
    public void run() {
        switch (state) {
            case 0: // 条带收起阶段
                if (frameCounter < 10) {
                    frameCounter++;
                } else {
                    // Resetting frameCounter here lets state 2 later start its stripes at zero
                    // height.
                    state = 1;
                    frameCounter = 0;
                }
                break;
            case 1: // 计数至100
                if (progress < 100) {
                    progress += 5;
                } else {
					// 计数完成后
                    state = 3;
                }
                break;
            case 2:
            	// 条带遮盖过程，持续10次后进入菜单
                if (frameCounter < 10) {
                    frameCounter++;
                } else {
                	// Reached once the counter is at 10, when the stripes fully cover the screen.
                	app.showMenu();
                }
            	break;
            case 3:
                // 计数至200后等待存档数据
                if (progress < 200) {
                    progress += 5;
                }else{
					// The sequence stays in state 3 until the app has set saveData.
					if(app.saveData!=null){
						state=2;
					}
				}
				break;
        }
        
    }
    
    public void keyPressed(int keyCode) {
        // Key presses are ignored until save data exists; after that any key goes straight to the
        // menu, whatever the current state.
        if (app.saveData!=null) {
            app.showMenu();
        }
    }
    
    
}
