/*
 * Shows the game's help text one page at a time on a full-screen canvas, with a striped black
 * transition on the way in and on the way out. The constructor builds the text and splits it into
 * pages once. paint draws the current page plus any stripes. Each run call advances the animation
 * or handles the last key stored by keyPressed. State -1 opens, -255 accepts paging keys, and 100
 * closes and then returns to the menu.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class HelpCanvas extends FullCanvas implements Runnable {
    /**
     * Last raw key code received, or -255 when no key is waiting; keyPressed writes it and run
     * reads and clears it.
     */
    private int pendingKey = -255;
    private MainApp app;
    private Assets resources;
    private Vector pages; // 分页内容
    private int pageIndex = 0; // 当前页码
    private int[] pageOffsets = null; // 分配为pages.size()+1个元素
    private static final int MARGIN=0; 
    private Font font; 
    /**
     * -1 while the stripes open, -255 once paging is allowed, and 100 while the stripes close
     * before the menu is shown.
     */
    private int state; // 过渡动画状态
    private int frameCounter; // 用于动画计数
    private int stripeY; // 当前条带的Y坐标
    private int stripeHeight; // 条带高度
    
    public HelpCanvas() {
        app = MainApp.instance;
        resources = app.assets;
        state = -1;
        frameCounter = 0;
        font = resources.font; 
        
        StringBuffer sb = new StringBuffer();
        sb.append("上/下键翻页，确定(5)键返回\n\n");
        sb.append("\"大闹天宫\"\n『游戏说明』\n");
        sb.append("脚踏筋斗云，挑战天宫之路，考你的速度与反应，充满了刺激和惊喜。这是时尚新人类的最佳游戏！\n\n");
        sb.append("操作说明:\n");
        sb.append("右键加速\n左键减速\n上键跳跃\n下键下蹲\n左软键暂停\n右软键即时放弃\n可以在\"游戏设置\"中更改按键设置\n\n");
        sb.append("关卡说明:\n");
        sb.append("游戏包含" + app.levelNames.length + "个关卡，难度逐渐增大。\n\n");
        sb.append("地图上的元素:\n");
        sb.append("香蕉--部分关卡要求取得一定数量的香蕉\n\n");
        sb.append("仙桃--取得一个等于五个香蕉\n\n");
        sb.append("停顿仙符--仙符有三种，上面分别写着1、2、3，分别代表1秒2秒3秒。取得后时间暂停对应秒数。部分关卡有时间限制时它就很有用了。\n\n");
        sb.append("『关于运营商』\n");
        sb.append("乐游 -- 精彩生活\n");
        sb.append("娱乐无限\n");
        sb.append("中国地区独家发行\n");
        sb.append("网址:www.publisher.example\n");
        sb.append("wap.publisher.example\n");
        sb.append("客服电话：\n");
        sb.append("000-00000000\n");
        sb.append("电子邮件：\n");
        sb.append("cs@publisher.example\n\n");
        sb.append("『内容提供』\n");
        sb.append("示例工作组\n设计:Alex\n程序:Alex\n美术:Sam\n关卡:Alex Kim\n\n");
        sb.append("版权所有:\n示例工作组\n\n");
        sb.append("按确定(5)键返回");
        
        String helpText = sb.toString();
        // 构造分页文本
        pages=ByteTextUtil.wrapText(helpText, resources.screenSize[0] - 2*MARGIN, resources.screenSize[1] - 3*MARGIN-10, resources.font);
        pageIndex = 0;
        pageOffsets = new int[pages.size() + 1];
        for (int i = 0; i < pageOffsets.length; i++) {
            pageOffsets[i] = 0;
        }
    }
    
    protected void paint(Graphics g) {
    	g.setFont(font);
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, resources.screenSize[0], resources.screenSize[1]);
        
        // 显示当前页文本
        String[] pageData = (String[])pages.elementAt(pageIndex);
        g.setColor(0x000000);
        
	     try{
			for (int i = 0; i < pageData.length; i++) {
				g.drawString(pageData[i], MARGIN, MARGIN+i*(font.getHeight()+1), Graphics.TOP | Graphics.LEFT);
			}
	     }catch (Exception e) {
	    	 // Any exception while drawing the page lines is reported on the app's error screen
	    	 // instead of leaving paint.
	    	 app.showError("内部错误", "颜色控制出错.", null);
		}
        
        switch (state) {
	        case -1:	        	
	            // 绘制过渡动画：13条黑色条带逐渐变窄
            	g.setColor(0x000000);
            	for (int i = 0; i < 13; i++) {
            	    // 计算每个条带的位置和高度
            	    stripeY = (resources.screenSize[1] / 13 + 1) * i;
            	    stripeHeight = resources.screenSize[1] / 13 - (resources.screenSize[1] / 13) * frameCounter / 10;
            	    g.fillRect(0, stripeY, resources.screenSize[0], stripeHeight);
            	}
            	break;
	        case 100:
	            // 绘制过渡动画：13条黑色条带逐渐变宽
            	g.setColor(0x000000);
            	for (int i = 0; i < 13; i++) {
            	     // 计算每个条带的位置和高度
            	     stripeY = (resources.screenSize[1] / 13 + 1) * i;
                     // Mirror of the opening: height is band*frameCounter/10, growing from 0 to
                     // the full band as the counter climbs to 10.
                     stripeHeight = (resources.screenSize[1] / 13) * frameCounter / 10;
            	    g.fillRect(0, stripeY, resources.screenSize[0], stripeHeight);
            	}
	            break;
		}
    }
    
    public void run() {
    	switch (state) {
    	case -1:
    		// 展开过程
    		if(frameCounter < 10) {
                frameCounter++;
            } else {
				// 展开结束
                state = -255;
                frameCounter = 0;
            }
    		break;
    	case 100:
    		// 遮盖过程
    		if(frameCounter < 10) {
                frameCounter++;
            } else {
				// 遮盖结束
            	app.showMenu();
            }
    		break;
    	default:
	    	// 处理输入事件，根据按键上下翻页
			if(pendingKey!=-255){
				
				// 按键转换为GameAction，软键视为确定
				if(pendingKey==-6) pendingKey=FIRE;
				else if(pendingKey==-7) pendingKey=FIRE;
				else{
					// Other key codes go through getGameAction so the switch below can compare
					// them with UP, DOWN and FIRE.
					pendingKey=getGameAction(pendingKey);
				}
	
	            switch (pendingKey) {
	                case UP:
	                    // Paging is clamped to the first and last page; presses past either end do
	                    // nothing.
	                    if (pageIndex>0) {
	                        pageIndex--;
	                        serviceRepaints();
	                    }
	                    break;
	                case DOWN:
	                    if (pageIndex<pages.size()-1) {
	                        pageIndex++;
	                        serviceRepaints();
	                    }
	                    break;
	                case FIRE:
	                    // 触动淡出动画
	                    state=100;
	                    break;
	                    
	            }
				
			}
    	
		}
    	
    	// Cleared on every call, including during transitions, so keys pressed while the stripes
    	// move are dropped.
    	pendingKey=-255;
    }
    
    public void keyPressed(int keyCode) {
    	this.pendingKey=keyCode;
    } 
}
