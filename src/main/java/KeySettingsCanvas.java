/*
 * Shows a full-screen key settings screen that lets the player restore default controls or bind
 * jump, squat, decelerate and accelerate to new keys. keyPressed only records the key in
 * pendingKey. Each call to run then consumes that key and advances a small state machine: an intro
 * wipe, the option menu, key capture, and an exit wipe that ends in app.showMenu(). paint draws
 * whatever the current state and step call for. Chosen bindings are written to
 * app.saveData.controls and saved, then expanded again into keyCodes by loadKeyBindings.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class KeySettingsCanvas extends FullCanvas implements Runnable {

  //state
  private int state;
  //-1=intro, 0=select opt, 1=accept keys, 100=exit

  private int[] keyCodes = new int[5 + 4];
  /**
   * Shared counter. It runs 0..10 for the intro and exit wipes, and 0..3 as the binding being
   * captured in state 1.
   */
  private int step;
  private int cursor;
  private int lineHeight;
  private MainApp app;
  private Assets resources;
  private Font font;
  private String text;
  /**
   * Holds the last key from keyPressed until run consumes it. -255 means no key is waiting.
   */
  private int pendingKey;
  private int barY;
  private int barHeight;
  boolean quitRequested;

  public KeySettingsCanvas() {
    font = resources.font;
    lineHeight = 15;
    quitRequested = false;
    app = MainApp.instance;
    pendingKey = -255;
    resources = app.assets;
    state = -1;
    step = 0;
    cursor = 0;
    loadKeyBindings();
  }

  protected void paint(Graphics g) {
    int index = 0;

    g.setFont(resources.font);

    // The menu is also drawn under the intro and exit wipes, and the bars below are painted over
    // it.
    if (state == 0 || state == -1 || state == 100) {
      g.setColor(0xffffff);
      g.fillRect(0, 0, resources.screenSize[0], resources.screenSize[1]);
      g.setColor(0x0);
      text = "游戏设置";
      g.drawString(text,
                   (resources.screenSize[0] - font.stringWidth(text)) / 2,
                   0, g.LEFT | g.TOP);
      text = "左软键选择/右软键离开";
      g.drawString(text,
                   (resources.screenSize[0] - font.stringWidth(text)) / 2,
                   lineHeight, g.LEFT | g.TOP);
      text = "恢复默认设置(建议)";
      g.drawString(text, 10, lineHeight * 2, g.LEFT | g.TOP);
      text = "更改按键设置";
      g.drawString(text, 10, lineHeight * 3, g.LEFT | g.TOP);

      //cursor
      g.setClip(0, (cursor + 2) * lineHeight, 10, 10);
      g.drawImage(resources.loadImage(Assets.tilePeach), 0,
                  (cursor + 2) * lineHeight, g.LEFT | g.TOP);
      g.setClip(0, 0, resources.screenSize[0], resources.screenSize[1]);

      //bindings list
      g.setColor(0xff);
      g.drawLine(0, lineHeight * 4 + 5,
                 resources.screenSize[0], lineHeight * 4 + 5);
      text = "跳(" + keyLabel(keyCodes[0]);
      // Alternates are shown only when they differ from the primary key. This happens only after
      // default bindings are loaded, because a saved custom key fills every slot for that action.
      if (keyCodes[0] != keyCodes[4]) {
        text += "/" + keyLabel(keyCodes[4]);
      }
      text += ")";
      g.drawString(text, 0, lineHeight * 5, g.LEFT | g.TOP);
      text = "蹲(" + keyLabel(keyCodes[1]);
      if (keyCodes[1] != keyCodes[5]) {
        text += "/" + keyLabel(keyCodes[5]) + "/" + keyLabel(keyCodes[8]);
      }
      text += ")";
      g.drawString(text, 0, lineHeight * 6, g.LEFT | g.TOP);

      text = "减速(" + keyLabel(keyCodes[2]);
      if (keyCodes[2] != keyCodes[6]) {
        text += "/" + keyLabel(keyCodes[6]);
      }
      text += ")";
      g.drawString(text, resources.screenSize[0], lineHeight * 5,
                   g.RIGHT | g.TOP);
      text = "加速(" + keyLabel(keyCodes[3]);
      if (keyCodes[3] != keyCodes[7]) {
        text += "/" + keyLabel(keyCodes[7]);
      }
      text += ")";
      g.drawString(text, resources.screenSize[0], lineHeight * 6,
                   g.RIGHT | g.TOP);

    } else if (state == 1) {
      //accept key presses
      switch (step) {
        case 0:
          text = "跳";
          break;
        case 1:
          text = "蹲";
          break;
        case 2:
          text = "减速";
          break;
        case 3:
          text = "加速";
          break;
      }

      g.setColor(0xffffff);
      g.fillRect(0, 0, resources.screenSize[0], resources.screenSize[1]);
      g.setColor(0xff);
      g.drawString(text, (resources.screenSize[0] -
                          font.stringWidth(text)) / 2,
                   lineHeight / 2, g.LEFT | g.TOP);

      g.setColor(0x0);
      text = "请按键...";
      g.drawString(text, (resources.screenSize[0] -
                          font.stringWidth(text)) / 2,
                   lineHeight * 2, g.LEFT | g.TOP);
      text = "不可设置 左/右软键";
      g.drawString(text, (resources.screenSize[0] -
                          font.stringWidth(text)) / 2,
                   lineHeight * 3, g.LEFT | g.TOP);
      text = "拔号/挂机键";
      g.drawString(text, (resources.screenSize[0] -
                          font.stringWidth(text)) / 2,
                   lineHeight * 4, g.LEFT | g.TOP);
      text = "不同的功能";
      g.drawString(text, (resources.screenSize[0] -
                          font.stringWidth(text)) / 2,
                   lineHeight * 5, g.LEFT | g.TOP);
      text = "不可设置同一按键";
      g.drawString(text, (resources.screenSize[0] -
                          font.stringWidth(text)) / 2,
                   lineHeight * 6, g.LEFT | g.TOP);
    }

    //intro
    if (state == -1) {
      g.setColor(0x0);
      for (index = 0; index < 13; index++) {
        // The screen height is split into 13 bands. During the intro each black bar shrinks as
        // step rises. For example, with a height of 208 each band is 16, and step 5 gives a bar of
        // 16 - 8 = 8.
        barY = (resources.screenSize[1] / 13 + 1) * index;
        barHeight = (resources.screenSize[1] / 13) -
                    (resources.screenSize[1] / 13) * step / 10;
        g.fillRect(0, barY, resources.screenSize[0], barHeight);
      }
      //exit
    } else if (state == 100) {
      g.setColor(0x0);
      for (index = 0; index < 13; index++) {
        barY = (resources.screenSize[1] / 13 + 1) * index;
        // The exit wipe is the reverse of the intro: bars grow from 0 to a full band as step goes
        // from 0 to 10.
        barHeight = (resources.screenSize[1] / 13) * step / 10;
        g.fillRect(0, barY, resources.screenSize[0], barHeight);
      }
    }
  }//paint

  public void run() {
    switch (state) {
      case -1: //intro
        if (step < 10) {
          step++;
        } else {
          state = 0; //start
          step = 0;
        }
        break;

      case 0: //run
        if (pendingKey == -255) {
          break;
        }
        // Game actions 1, 6 and 8 are the MIDP UP, DOWN and FIRE constants. UP and DOWN move the
        // cursor between the two options, and FIRE acts like the left soft key.
        switch (getGameAction(pendingKey)) {
          case 1:
            if (cursor > 0) {
              cursor--;
            }
            serviceRepaints();
            pendingKey = -255;
            return;

          case 6:
            if (cursor < 1) {
              cursor++;
            }
            serviceRepaints();
            pendingKey = -255;
            return;

          case 8:
            resetKeyBindings();
            resources.playTone(0, 1);
            pendingKey = -255;
            return;

          default:
            switch (pendingKey) {
              case -6: //left soft key was pressed
                resetKeyBindings();
                resources.playTone(0, 1);
                pendingKey = -255;
                return;

              case -7: //right soft key (exit)
                quitRequested = true;
                state = 100;
                // This sets up the exit wipe. step is 0 here because key capture resets it before
                // returning to state 0.
                break;
            }
            pendingKey = -255;
            return;
        }

      case 1: //accept key presses
        switch (pendingKey) {
          case -255:
            break;

          default:
            // Keys that are reserved or already bound are ignored, so the same step waits for
            // another key.
            if (!isBindableKey(pendingKey)) {
              break;
            }

            switch (step) {
              case 0: //jump
                keyCodes[0] = pendingKey;
                resources.playTone(0, 1);
                step++;
                break;

              case 1: //squat
                keyCodes[1] = pendingKey;
                resources.playTone(0, 1);
                step++;
                break;

              case 2: //decel
                keyCodes[2] = pendingKey;
                resources.playTone(0, 1);
                step++;
                break;

              case 3: //accel
                keyCodes[3] = pendingKey;
                resources.playTone(0, 1);

                //save data
                for (int index = 0; index < app.saveData.controls.length;
                     index++) {
                  app.saveData.controls[index] = keyCodes[index];
                }
                try {
                  app.saveData.save();
                } catch (Exception e) {
                }
                loadKeyBindings();

                step = 0;
                state = 0;
                break;

              default:
                break;
            }
        }//switch pending
        break;

      case 100: //exit
        if (step < 10) {
          step++;
        } else {
          app.showMenu();
        }
        break;
    }
    pendingKey = -255; //reset pending
  }//run

  /**
   * Rejects the soft keys and the other fixed codes listed below. It also rejects any key already
   * in slots 0-3, which is how one key is kept from two actions.
   */
  private boolean isBindableKey(int keycode) {
    switch (keycode) {
      case -6: //left softkey
      case -7: //right softkey
      case -8:
      case -255:
      case -10:
      case -11:
      case -50:
        return false;
    }

    for (int i = 0; i < 4; i++) {
      if (keycode == keyCodes[i]) {
        return false;
      }
    }

    return true;
  }

  protected void keyPressed(int keycode) {
    pendingKey = keycode;
  }

  /**
   * With cursor 0, this saves -1..-4 and reloads, and keyLabel shows these as the arrow labels.
   * With cursor 1, it clears slots 0-3 to -255 so that earlier bindings do not block keys in
   * isBindableKey, then starts capture.
   */
  private void resetKeyBindings() {
    int index = 0;

    switch (cursor) {
      case 0: //def
        app.saveData.controls[index++] = -1; //jmp
        app.saveData.controls[index++] = -2; //sqt
        app.saveData.controls[index++] = -3; //dcl
        app.saveData.controls[index++] = -4; //acl
        try {
          app.saveData.save();
        } catch (Exception e) {
        }
        loadKeyBindings();
        break;

      case 1: //custom
        keyCodes[0] = -255;
        keyCodes[1] = -255;
        keyCodes[2] = -255;
        keyCodes[3] = -255;
        state = 1; //break to keys
        break;
    }
  }

  private void loadKeyBindings() {
    // A saved value of -128 selects the defaults: a number key plus the device's arrow key for
    // each action, and also 5 for squat. Any other value is copied into the action's primary and
    // alternate slots.
    switch (app.saveData.controls[0]) {
      case -128:
        keyCodes[0] = KEY_NUM2;
        keyCodes[0 + 4] = getKeyCode(UP);
        break;
      default:
        keyCodes[0] = app.saveData.controls[0];
        keyCodes[0 + 4] = keyCodes[0];
    }
    switch (app.saveData.controls[1]) {
      case -128:
        keyCodes[1] = KEY_NUM8;
        keyCodes[1 + 4] = getKeyCode(DOWN);
        keyCodes[1 + 7] = KEY_NUM5;
        break;
      default:
        keyCodes[1] = app.saveData.controls[1];
        keyCodes[1 + 4] = keyCodes[1];
        keyCodes[1 + 7] = keyCodes[1];
    }
    switch (app.saveData.controls[2]) {
      case -128:
        keyCodes[2] = KEY_NUM4;
        keyCodes[2 + 4] = getKeyCode(LEFT);
        break;
      default:
        keyCodes[2] = app.saveData.controls[2];
        keyCodes[2 + 4] = keyCodes[2];
    }
    switch (app.saveData.controls[3]) {
      case -128:
        keyCodes[3] = KEY_NUM6;
        keyCodes[3 + 4] = getKeyCode(RIGHT);
        break;
      default:
        keyCodes[3] = app.saveData.controls[3];
        keyCodes[3 + 4] = keyCodes[3];
    }
  }

  /**
   * -1 to -5 and the star and pound keys get fixed labels. Other codes use getKeyName. If that
   * throws, the code tries the name of the key's game action, and as a last resort it uses "?".
   */
  private String keyLabel(int keyCode) {
    String label = "";

    try {
      switch (keyCode) {
        case -5:
          return "选择";

        case -4:
          return "右";

        case -3:
          return "左";

        case -2:
          return "下";

        case -1:
          return "上";

        case KEY_STAR:
          return "*";

        case KEY_POUND:
          return "#";

        default:
          label = getKeyName(keyCode);
      }

    } catch (Exception e) {
      try {
        label = getKeyName(getGameAction(keyCode));
      } catch (Exception finalAttempt) {
        finalAttempt.printStackTrace();
        label = "?";
      }
    }

    return label;
  }
}//class
