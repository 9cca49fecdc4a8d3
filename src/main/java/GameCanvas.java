/*
 * Runs one level of a side-scrolling game as a state machine on a full-screen canvas, where each
 * call to run advances one tick. Key events only set action flags and record the last key. run
 * reads those flags, moves the hero and the scroll position, switches states and then clears
 * lastKey, while paint draws what the current state shows. A level goes from an idle preview pan,
 * to a banner that grows, pages through the level name and shrinks, then to play. Play ends in
 * failure, or in a result banner that judges time and fruit and saves progress. startLevel must
 * run before the first tick or paint, since both read level and player.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStoreException;

/**
 * Runnable only marks run as the per-tick step; the class has no thread or loop of its own.
 */
public class GameCanvas extends FullCanvas implements Runnable
{
	/**
	 * Slots 0-3 hold the configured keys and 4-7 their alternates, and slot 8 is a second
	 * alternate for slot 1. keyPressed maps slots 0/4 to jump, 1/5/8 to squat, 2/6 to slowing down
	 * and 3/7 to speeding up.
	 */
	private int[] keyCodes = new int[9];
	private MainApp midlet;
	/**
	 * Supplies the screen size and the HUD and banner positions read by paint and drawHud.
	 */
	private Assets layout;
	private Font font;
	private Hero player;
	private TileMap level;
	/**
	 * While idle this is the preview pan offset; during play it is distance travelled, and it is
	 * the offset the map is drawn at.
	 */
	public int scrollX;
	private boolean jumpPressed;
	private boolean squatPressed;
	private boolean slowPressed;
	private boolean speedPressed;
	// -255 when no key is pending
	private int lastKey;
	/**
	 * Holds one of the STATE constants, or -255 after quit, which matches no case, so run does
	 * nothing and paint draws only the map.
	 */
	private int state; 
	private static final int STATE_IDLE = 0;
	private static final int STATE_PLAYING = 1;
	private static final int STATE_PAUSED = 2;
	private static final int STATE_FAILED = 3;
	private static final int STATE_RESULT = 4;
	private static final int STATE_SCROLL = 5;
	/**
	 * Frame counter for the banners and the failure delay. With n pages, steps 0-7 grow the
	 * banner, 8 to 7+n show page step-8, and 8+n to 15+n shrink it.
	 */
	private int step;
	/**
	 * Each element is a String[] of lines, holding the level name wrapped to the small icon area.
	 */
	private Vector pageList;
	private String[] currentPage;
	/**
	 * Stays null until the first result tick builds it; startLevel clears it for the next attempt.
	 */
	private Vector resultPages;
	private String[] resultLine;
	private boolean passed = false;
	private int limit = 140;
	private String text = "";
	private int seconds;
	/**
	 * Banner size in eighths of its full size, from 0 to 8.
	 */
	private int visibleCount;

	/**
	 * Reads the shared font and the application and asset statics, so those must be set before a
	 * canvas is built.
	 */
	public GameCanvas()
	{
		font = Assets.font;
		jumpPressed = false;
		squatPressed = false;
		slowPressed = false;
		speedPressed = false;
		lastKey = -255;
		state = STATE_IDLE;
		step=0;
		midlet = MainApp.instance;
		layout = MainApp.assets;
		this.loadKeyCodes();
	}

	/**
	 * Resets every per-attempt field so the clear key can restart in place. The Hero is reused
	 * across levels, and key codes are reloaded so changed controls take effect. IOException
	 * propagates from loading the map.
	 */
	public void startLevel(int levelId) throws IOException
	{
		level=TileMap.load(levelId);
		pageList = ByteTextUtil.wrapText(level.name,
		  layout.iconSizeSmall[0],
		  layout.iconSizeSmall[1],font);
		currentPage = null;
		resultPages = null;
		resultLine=null;
		passed=false;
		state = STATE_IDLE;
		step=0;
		scrollX = 0;
		if (player == null)
		{
			player = new Hero(this);
		}
		player.reset(level);
		jumpPressed = false;
		squatPressed = false;
		slowPressed = false;
		speedPressed = false;
		lastKey = -255;
		loadKeyCodes();
	}

	/**
	 * The map is drawn first at scrollX and each state adds its overlay; the idle state shows the
	 * bare map, and the failed state leaves out the hero.
	 */
	protected void paint(Graphics g)
	{
		try
		{
			level.draw(g, scrollX);
			switch (state)
			{
				case STATE_IDLE:
					break;
				case STATE_PAUSED:
					drawHud(g, 0, 0);
					player.render(g);
					g.setColor(0x000000);
					text = "暂停";
					g.drawString(text, (layout.screenSize[0] - font.stringWidth(text)) / 2, layout.screenSize[1] / 2,
					 Graphics.LEFT | Graphics.TOP);
					break;

				case STATE_PLAYING:
					drawHud(g, 0, 0);
					player.render(g);
					break;

				case STATE_FAILED:
					drawHud(g, 0, 0);
					g.setColor(0x000000);
					text = "失败了";
					g.drawString(text, (layout.screenSize[0] - font.stringWidth(text)) / 2, layout.screenSize[1] / 2,
					 Graphics.LEFT | Graphics.TOP);
					break;

				case STATE_RESULT:
					drawHud(g, 0, 0);
					player.render(g);
					// With 2 result pages, steps 0-7 give a size of step, steps 8-9 give 8, and
					// steps 10-17 give 18-step, so step 10 draws 8 and step 17 draws 1.
					if (step < 8)
					{
						visibleCount = step;
					}
					else if (step >= (8 + resultPages.size()))
					{
						visibleCount = (8 * 2 + resultPages.size()) - step;
					}
					else
					{
						visibleCount = 8;
					}

					g.setColor(0x000000);
					// The black fill is inset 3 px inside two white outlines, one at 0 px and one
					// at 2 px inset, all scaled by visibleCount/8.
					g.fillRoundRect(
					 layout.buttonOffset[0] + 3, layout.buttonOffset[1] + 3,
					 visibleCount * layout.buttonSize[0] / 8 - 6,
					 visibleCount * layout.buttonSize[1] / 8 - 6,
					 5, 5);
					g.setColor(0xffffff);
					g.drawRoundRect(
					 layout.buttonOffset[0], layout.buttonOffset[1],
					 visibleCount * layout.buttonSize[0] / 8,
					 visibleCount * layout.buttonSize[1] / 8,
					 5, 5);
					g.drawRoundRect(
					 layout.buttonOffset[0] + 2, layout.buttonOffset[1] + 2,
					 visibleCount * layout.buttonSize[0] / 8 - 4,
					 visibleCount * layout.buttonSize[1] / 8 - 4,
					 5, 5);
					// Text appears only while the banner is at full size; the null check covers
					// the frame after step first reaches 8, before run loads page 0.
					if (resultLine != null && step >= 8 && step < (
					 8 + resultPages.size()))
					{
						for (int index = 0; index < resultLine.length; index++)
						{
							g.drawString(resultLine[index], layout.iconOffset[0], layout.iconOffset[1]
							 + (index * font.getHeight()), Graphics.LEFT | Graphics.TOP);
						}
					}
					break;
				case STATE_SCROLL:

					visibleCount = step < 8 ? step : 8;
					drawHud(g, 0, 0);
					player.render(g);
					if (step < 8)
					{
						visibleCount = step;
					}
					else if (step >= (8 + pageList.size()))
					{
						visibleCount = (8 * 2 + pageList.size()) - step;
					}
					else
					{
						visibleCount = 8;
					}

					g.setColor(0x000000);
					g.fillRoundRect(
					 layout.buttonOffset[0] + 3, layout.buttonOffset[1] + 3,
					 visibleCount * layout.buttonSize[0] / 8 - 6,
					 visibleCount * layout.buttonSize[1] / 8 - 6,
					 5, 5);
					g.setColor(0xffffff);
					g.drawRoundRect(
					 layout.buttonOffset[0], layout.buttonOffset[1],
					 visibleCount * layout.buttonSize[0] / 8,
					 visibleCount * layout.buttonSize[1] / 8,
					 5, 5);
					g.drawRoundRect(
					 layout.buttonOffset[0] + 2, layout.buttonOffset[1] + 2,
					 visibleCount * layout.buttonSize[0] / 8 - 4,
					 visibleCount * layout.buttonSize[1] / 8 - 4,
					 5, 5);
					if (currentPage != null && step >= 8 && step < (
					 8 + pageList.size()))
					{
						for (int index = 0; index < currentPage.length; index++)
						{
							g.drawString(currentPage[index], layout.iconOffset[0],
							 layout.iconOffset[1] + (index * font.getHeight()),
							 Graphics.LEFT | Graphics.TOP);
						}
					}
					break;
			}
		}
		catch (Exception ex)
		{
			logError("paint:" + ex.toString());
			ex.printStackTrace();
		}
	}

	/**
	 * Flags stay set until release. lastKey lives only until the end of the next tick, so each
	 * press counts once for pause, resume, skip and paging.
	 */
	protected void keyPressed(int keyCode)
	{
		if (keyCode == keyCodes[0] || keyCode == keyCodes[4])
		{
			jumpPressed = true;
		}
		if (keyCode == keyCodes[1] || keyCode == keyCodes[5] || keyCode == keyCodes[8])
		{
			squatPressed = true;
		}
		if (keyCode == keyCodes[2] || keyCode == keyCodes[6])
		{
			slowPressed = true;
		}
		if (keyCode == keyCodes[3] || keyCode == keyCodes[7])
		{
			speedPressed = true;
		}
		lastKey = keyCode;
		try
		{
			// clear key restarts the level
			if (keyCode == -8)
			{
				startLevel(level.levelId);
			}
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * lastKey is left alone here, so a press and release between two ticks still pages or skips,
	 * but the action flag is already cleared for that tick.
	 */
	protected void keyReleased(int keyCode)
	{
		if (keyCode == keyCodes[0] || keyCode == keyCodes[4])
		{
			jumpPressed = false;
		}
		if (keyCode == keyCodes[1] || keyCode == keyCodes[5]  || keyCode == keyCodes[8])
		{
			squatPressed = false;
		}
		if (keyCode == keyCodes[2] || keyCode == keyCodes[6])
		{
			slowPressed = false;
		}
		if (keyCode == keyCodes[3] || keyCode == keyCodes[7])
		{
			speedPressed = false;
		}
	}

	public void run()
	{
		switch (state)
		{
			case STATE_FAILED:
				// step is 0 on entering failure from play, so quit runs on the 15th failing tick.
				step++;
				if (step > 14)
				{
					quit();
				}
				break;
			case STATE_PLAYING:
				// left soft key pauses, right soft key quits
				if (lastKey == -6)
				{
					state = STATE_PAUSED;
				}
				else if (lastKey == -7)
				{
					quit();
				}
				else
				{
					// Input 3 is sent every tick before at most one action. Jump beats squat,
					// squat beats slowing down, and slowing down beats speeding up.
					player.handleInput(3);
					if (jumpPressed)
					{
						player.handleInput(0);
					}
					else if (squatPressed)
					{
						player.handleInput(5);
					}
					else if (slowPressed)
					{
						player.handleInput(2);
					}
					else if (speedPressed)
					{
						player.handleInput(1);
					}
					// Input is applied before update so this tick's movement uses it.
					player.update();
					// Progress grows by the player's speed each tick, and the level ends 140 px
					// (limit) before the map's right edge.
					scrollX += player.speed;
					// Falling until the hero's y reaches the screen height fails the level. The
					// finish check runs afterwards, so if both hold on one tick the result wins.
					if (player.position[1] >= layout.screenSize[1])
					{
						state = STATE_FAILED;
					}
					if (scrollX >= (level.widthPx - limit))
					{
						// Zeroing speed empties the HUD gauge and stops further scrolling; step is
						// still 0 from the banner, so the result banner starts from nothing.
						player.speed = 0;
						state = STATE_RESULT;
					}
				}
				break;
			case STATE_PAUSED:
				if (lastKey == -7)
				{
					quit();
				}
				else if (lastKey != -255)
				{
					state = STATE_PLAYING;
				}
				break;
			case STATE_RESULT:
				// Built once, on the first result tick. Whole seconds are compared, so with a 60 s
				// limit, 61500 ms gives 61 and the mild message, and 76 s gives 76-15 = 61 > 60
				// and the harsh one.
				if(resultPages==null)
				{
					passed = true;
					StringBuffer buffer = new StringBuffer();
					// timeLimit is in seconds, and 0 turns it off. Being more than 15 s
					// over gives the harsher message.
					if (level.timeLimit > 0)
					{
						if ((int)player.time/1000 > level.timeLimit)
						{
							passed = false;
							if (((int)player.time/1000) - 15 > level.timeLimit)
							{
								buffer.append("天啊,你怎么这么慢?!要多锻炼啊!\n");
							}
							else
							{
								buffer.append("可惜啊,就慢那么一点点,再来一次如何?\n");
							}
						}
					}
					if (level.bananasNeeded > 0)
					{
						// A peach counts as 5 bananas. For example, 3 bananas and 2 peaches give
						// 13. A bananasNeeded of 0 turns this check off.
						if (player.bananas + player.peaches * 5 < level.bananasNeeded)
						{
							// The level passes only if both the time and the fruit checks hold; a
							// time failure gets the second fruit message.
							if (passed)
							{
								passed = false;
								buffer.append("可惜啊,如果你再拿多点香蕉就可以过关了.");
							}
							else
							{
								buffer.append("别忘了拿香蕉啊,你还没够数呢.");
							}
						}
					}
					if (passed)
					{
						buffer.append("非常好!!!\n我宣布:你通过这一个关了!");
					}
					resultPages = ByteTextUtil.wrapText(buffer.toString(),
					 layout.iconSizeSmall[0], layout.iconSizeSmall[1], font);
				}
				// Page 0 is loaded on the tick that begins with step at 8, before the step logic
				// runs.
				if (step == 8)
				{
					resultLine = (String[])resultPages.elementAt(0);
				}
				if (step < 8)
				{
					step++;
				}
				else if (step < (8 + resultPages.size()) && lastKey != -255)
				{
					if ((step - 8) < resultPages.size() - 1)
					{
						step++;
						resultLine = (String[])resultPages.elementAt((step - 8));
					}
					else
					{
						step++;
					}
				}
				else if (step >= (8 + resultPages.size()))
				{
					step++;
					// Saving happens once the shrink ends at step 16+n. If it throws, quit is
					// skipped and the state stays RESULT, so each later tick tries the save again.
					if (step >= (8 * 2 + resultPages.size()))
					{
						try
						{
							saveRecord();
							quit();
						}
						catch (RecordStoreException e)
						{
							midlet.showError("错误", "程序保存数据出错", null);
						}
					}
				}
				break;
			case STATE_SCROLL:
				// The same grow, page and shrink scheme as the result banner, but it ends by
				// starting play from scrollX 0 and step 0.
				if (step == 8)
				{
					currentPage = (String[])pageList.elementAt(0);
				}
				if (step < 8)
				{
					step++;
				}
				else if (step < (8 + pageList.size()) && lastKey != -255)
				{
					if ((step - 8) < pageList.size() - 1)
					{
						step++;
						currentPage = (String[])pageList.elementAt((step - 8));
					}
					else
					{
						step++;
					}
				}
				else if (step >= (8 + pageList.size()))
				{
					step++;
					if (step >= (8 * 2 + pageList.size()))
					{
						scrollX = 0;
						step = 0;
						state = STATE_PLAYING;
					}
				}
				break;
			case STATE_IDLE:
				// The break leaves the switch, so lastKey is still cleared below.
				if (lastKey != -255)
				{
					scrollX=0;
					step=0;
					state=STATE_SCROLL;
					break;
				}
				// The intro preview pans 10 px per tick until scrollX/10 reaches columns - 13. Any
				// key skips straight to the banner.
				if (scrollX / 10
				 < (level.columns - 13))
				{
					scrollX += 10;
				}
				else
				{
					scrollX=0;
					step=0;
					state=STATE_SCROLL;
				}
		}
		// Clearing here makes each key press count in one tick only.
		lastKey = -255;
	}

	/**
	 * Only play can be paused. A paused game resumes on any key except the right soft key, which
	 * quits.
	 */
	public void pause()
	{
		if (state == STATE_PLAYING)
		{
			state = STATE_PAUSED;
		}
	}

	public void hideNotify()
	{
		pause();
	}

	/**
	 * Translates by x and y and switches to the asset font while drawing, then restores both for
	 * later drawing with this canvas's font.
	 */
	private void drawHud(Graphics g, int x, int y)
	{
		try
		{
			g.setFont(layout.font);
			g.translate(x, y);
			// Each extra bar needs a higher speed. Each is 4 px further right and 1 px taller than
			// the one before.
			if (player.speed > 0)
			{
				g.setColor(0xff0000);
				g.fillRect(layout.marginLarge[0],
				 layout.marginLarge[1], layout.marginSmall[0], layout.marginSmall[1]);
				if (player.speed > 2)
				{
					g.fillRect(layout.marginLarge[0] + 4,
					 layout.marginLarge[1] - 1, layout.marginSmall[0], layout.marginSmall[1] + 1);
				}
				// Thresholds are 0, 2, 4, 6, 8, 10 and 14, so a speed of 9 draws 5 bars and a
				// speed of 13 draws 6.
				if (player.speed > 4)
				{
					g.fillRect(layout.marginLarge[0] + (4 * 2),
					 layout.marginLarge[1] - 2, layout.marginSmall[0], layout.marginSmall[1] + 2);
				}
				if (player.speed > 6)
				{
					g.fillRect(layout.marginLarge[0] + (4 * 3),
					 layout.marginLarge[1] - 3, layout.marginSmall[0], layout.marginSmall[1] + 3);
				}
				if (player.speed > 8)
				{
					g.fillRect(layout.marginLarge[0] + (4 * 4),
					 layout.marginLarge[1] - 4, layout.marginSmall[0], layout.marginSmall[1] + 4);
				}
				if (player.speed > 10)
				{
					g.fillRect(layout.marginLarge[0] + (4 * 5),
					 layout.marginLarge[1] - 5, layout.marginSmall[0], layout.marginSmall[1] + 5);
				}
				if (player.speed > 14)
				{
					g.fillRect(layout.marginLarge[0] + (4 * 6),
					 layout.marginLarge[1] - 6, layout.marginSmall[0], layout.marginSmall[1] + 6);
				}
			}
			g.setColor(0x000000);
			// Time is kept in milliseconds and shown as m:ss, so 125000 ms becomes 125 s and
			// "2:05".
			seconds = (int)player.time / 1000;
			text = String.valueOf(seconds % 60);
			if (text.length() < 2)
			{
				text = "0" + text;
			}
			text = String.valueOf(seconds / 60) + ":" + text;
			g.drawString(text,
			 layout.gaugeWidth[0], layout.gaugeWidth[1], Graphics.LEFT | Graphics.TOP);

			g.drawImage(layout.loadImage(Assets.tilePeach),
			 layout.gaugeWidthSmall[0],layout.gaugeWidthSmall[1], Graphics.LEFT | Graphics.TOP);
			g.setColor(0x000000);
			// Counts get a leading zero below 10; values of 100 or more show three digits.
			text = String.valueOf(player.peaches);
			if (text.length() < 2)
			{
				text = "0" + text;
			}
			g.drawString(text,
			 layout.gaugeWidthSmall[0] + 10, layout.gaugeWidthSmall[1], Graphics.LEFT | Graphics.TOP);
			g.drawImage(layout.loadImage(Assets.tileBanana),
			 layout.gaugeOffset[0], layout.gaugeOffset[1], Graphics.LEFT | Graphics.TOP);
			text = String.valueOf(player.bananas);
			if (text.length() < 2)
			{
				text = "0" + text;
			}
			g.drawString(text,			 
			 layout.gaugeOffset[0] + 10, layout.gaugeOffset[1], Graphics.LEFT | Graphics.TOP);
			g.translate(-x, -y);
			g.setFont(font);
		}
		catch (Exception ex)
		{
			logError("paintbar:" + ex.toString());
			ex.printStackTrace();
		}
	}

	/**
	 * Setting -255 disables every case in run and the overlays in paint before the display
	 * changes.
	 */
	private void quit()
	{
		state = -255;
		midlet.showLevelSelect();
	}

	/**
	 * Does nothing unless the level passed. It unlocks the next level when this level is the
	 * highest reached. levelStars holds the best time in seconds per level at index levelId-1,
	 * with 0 meaning none yet, so ids start at 1. For example, a stored 50 becomes 45, but a 55
	 * run leaves it alone. It writes only when something changed.
	 */
	private void saveRecord() throws RecordStoreException
	{
		if(!passed)
		{
			return;
		}
		boolean needUpdate = false;
		if (midlet.saveData.level <= level.levelId)
		{
			midlet.saveData.level = level.levelId + 1;
			needUpdate = true;
		}
		seconds= (int)player.time / 1000;
		if (midlet.saveData.levelStars[level.levelId - 1] != 0)
		{
			if (midlet.saveData.levelStars[level.levelId - 1] > seconds)
			{
				midlet.saveData.levelStars[level.levelId - 1] = seconds;
				needUpdate = true;
			}
		}
		else
		{
			midlet.saveData.levelStars[level.levelId - 1] = seconds;
			needUpdate = true;
		}
		if (needUpdate)
		{
			midlet.saveData.save();
		}
	}

	/**
	 * For each direction, a saved value of -128 selects a numeric keypad key plus the device's
	 * matching game-action key from getKeyCode. Any other value is used as the key code for every
	 * slot of that action.
	 */
	private void loadKeyCodes()
	{
		// up 
		switch (midlet.saveData.controls[0])
		{
			case -128:
				keyCodes[0] = Canvas.KEY_NUM2;
				keyCodes[4] = this.getKeyCode(UP);
				break;
			default:
				keyCodes[0] = midlet.saveData.controls[0] ;
				keyCodes[4] = keyCodes[0];
				break;
		}

		// down
		switch (midlet.saveData.controls[1])
		{
			case -128:
				keyCodes[1] = Canvas.KEY_NUM8;
				keyCodes[5] = this.getKeyCode(DOWN);
				// The down default also accepts keypad 5, through slot 8.
				keyCodes[8] = Canvas.KEY_NUM5;
				break;
			default:
				keyCodes[1] = midlet.saveData.controls[1] ;
				keyCodes[5] = keyCodes[1];
				keyCodes[8] = keyCodes[1];
				break;
		}

		// left
		switch (midlet.saveData.controls[2])
		{
			case -128:
				keyCodes[2] = Canvas.KEY_NUM4;
				keyCodes[6] = this.getKeyCode(LEFT);
				break;
			default:
				keyCodes[2] = midlet.saveData.controls[2];
				keyCodes[6] = keyCodes[2];
				break;
		}
		// right
		switch (midlet.saveData.controls[3])
		{
			case -128:
				keyCodes[3] = Canvas.KEY_NUM6;
				keyCodes[7] = this.getKeyCode(RIGHT);
				break;
			default:
				keyCodes[3] = midlet.saveData.controls[3] ;
				keyCodes[7] = keyCodes[3];
				break;
		}
	}

	private void logError(String message)
	{
	}
}
