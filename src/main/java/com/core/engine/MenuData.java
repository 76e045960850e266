/*
 * Loads menu layouts from packed binary assets and caches the bitmaps they use. The constructor
 * reads the image file list from menu.txt once, through the lazy singleton. loadItem finds a
 * record through an offset table, readItems turns its bytes into typed controls whose image fields
 * are resolved by index through getImage, and linkItems attaches each control to its parent by id
 * and returns the root container. Bitmaps stay in imageCache, keyed by path, until clearImages
 * recycles them.
 */
package com.core.engine;

import android.widget.Toast;

import app.render.BitmapImage;

import com.card.GameMIDlet;
import com.game.ui.Button;
import com.game.ui.Carousel;
import com.game.ui.Cell;
import com.game.ui.Component;
import com.game.ui.Container;
import com.game.ui.Label;
import com.game.ui.Panel;
import com.game.ui.ProgressBar2;
import com.game.ui.ScrollTextBox;
import com.game.ui.SelectorPanel;
import com.zenvevan.GameCanvas;
import com.zenvevan.GameManager;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/** 菜单引擎：菜单数据加载器 */
public final class MenuData {
    /**
     * Maps a /menu/img path to its loaded BitmapImage; shared by every loaded menu until
     * clearImages replaces it.
     */
    public Hashtable imageCache = new Hashtable();
    /**
     * Image file names from menu.txt; the image fields of a record are indexes into this array.
     */
    private String[] fileNames;
    private static MenuData instance;

    private MenuData() {
        try {
            // Only the first 1024 chars of menu.txt are taken, in a single read call.
            InputStream inputStream = GameCanvas.instance.openAsset("@/menu/data/menu.txt");
            InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");
            char[] chars = new char[1024];
            reader.read(chars);
            reader.close();
            // The whole buffer becomes the string, so chars the read did not fill stay '\0'.
            String content = String.valueOf(chars);
            String[] parts = content.split(",");
            // The last comma-separated part is dropped: for "a.png,b.png," followed by unused
            // buffer chars, the parts are "a.png", "b.png" and the padding, and two names are
            // kept.
            fileNames = new String[parts.length - 1];
            for (int i = 0; i < parts.length - 1; i++) {
                fileNames[i] = parts[i];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BitmapImage getImage(int imageIndex) {
        BitmapImage image = null;
        // An index outside the name list, such as -1, yields null, which lets a record leave an
        // image slot empty.
        if (imageIndex >= 0 && imageIndex < fileNames.length) {
            String path = "/menu/img/" + fileNames[imageIndex];
            try {
                // Each path is loaded at most once while cached; a failed load stores nothing, so
                // the next request tries again and this call returns null.
                if (!this.imageCache.containsKey(path)) {
                    this.imageCache.put(path, BitmapImage.load(path));
                }
            } catch (Exception e) {
                System.out.println("MenuData.getImage()" + path);
                Toast.makeText(GameMIDlet.instance, "图片不存在或图片损坏", Toast.LENGTH_SHORT).show();
            }
            image = (BitmapImage) this.imageCache.get(path);
        }
        return image;
    }

    private Container readItems(DataInputStream stream) {
        ArrayList items = new ArrayList();
        try {
            // A record holds a signed count byte, then for each control a type byte, left, top,
            // width and height ints, an id byte and a layer byte, followed by fields that depend
            // on the type.
            int count = stream.readByte();
            for (int i = 0; i < count; i++) {
                byte type = stream.readByte();
                int left = stream.readInt();
                int top = stream.readInt();
                int width = stream.readInt();
                int height = stream.readInt();
                byte id = stream.readByte();
                byte parentTag = stream.readByte();
                // The order of reads in each case is the record layout; reading one field more or
                // fewer shifts every later control.
                switch (type) {
                    case 0:
                        SelectorPanel sp = new SelectorPanel();
                        sp.left = left;
                        sp.top = top;
                        sp.width = width;
                        sp.height = height;
                        sp.id = id;
                        // The layer byte is the id of the parent control, which linkItems uses to
                        // attach this item.
                        sp.layer = parentTag;
                        sp.cornerTopLeft = getImage(stream.readInt());
                        sp.cornerBottomRight = getImage(stream.readInt());
                        sp.fillTile = getImage(stream.readInt());
                        sp.edgeTile = getImage(stream.readInt());
                        sp.bgColor = stream.readInt();
                        // The on-touch bytes are read only to move the stream past them; their
                        // content is not kept.
                        byte onTouchLen = stream.readByte();
                        byte[] onTouchBytes = new byte[onTouchLen];
                        if (onTouchLen > 0) {
                            stream.read(onTouchBytes, 0, onTouchLen);
                        }
                        items.add(sp);
                        break;
                    case 1:
                        Panel panel = new Panel();
                        panel.left = left;
                        panel.top = top;
                        panel.width = width;
                        panel.height = height;
                        panel.id = id;
                        panel.layer = parentTag;
                        panel.cornerTopLeft = getImage(stream.readInt());
                        panel.cornerBottomRight = getImage(stream.readInt());
                        panel.fillTile = getImage(stream.readInt());
                        panel.edgeTile = getImage(stream.readInt());
                        panel.bgColor = stream.readInt();
                        byte panelOnTouchLen = stream.readByte();
                        byte[] panelOnTouchBytes = new byte[panelOnTouchLen];
                        if (panelOnTouchLen > 0) {
                            stream.read(panelOnTouchBytes, 0, panelOnTouchLen);
                        }
                        items.add(panel);
                        break;
                    case 2:
                        Cell cell = new Cell();
                        cell.left = left;
                        cell.top = top;
                        cell.width = width;
                        cell.height = height;
                        cell.id = id;
                        cell.layer = parentTag;
                        cell.cornerTopLeft = getImage(stream.readInt());
                        cell.cornerBottomRight = getImage(stream.readInt());
                        cell.fillTile = getImage(stream.readInt());
                        cell.edgeTile = getImage(stream.readInt());
                        cell.bgColor = stream.readInt();
                        cell.frame = getImage(stream.readInt());
                        cell.background = getImage(stream.readInt());
                        items.add(cell);
                        break;
                    case 3:
                        Carousel carousel = new Carousel();
                        carousel.left = left;
                        carousel.top = top;
                        carousel.width = width;
                        carousel.height = height;
                        carousel.id = id;
                        carousel.layer = parentTag;
                        // This type has no image fields in the record; its six layout values are
                        // stored as read.
                        carousel.pageCount = stream.readByte();
                        carousel.visibleCount = stream.readByte();
                        carousel.colCount = stream.readByte();
                        carousel.dotCenterX = stream.readInt();
                        carousel.dotY = stream.readInt();
                        carousel.pageStep = stream.readInt();
                        items.add(carousel);
                        break;
                    case 4:
                        ScrollTextBox scrollBox = new ScrollTextBox();
                        scrollBox.left = left;
                        scrollBox.top = top;
                        scrollBox.width = width;
                        scrollBox.height = height;
                        scrollBox.id = id;
                        scrollBox.layer = parentTag;
                        // Length bytes are signed, so a text holds at most 127 bytes; a negative
                        // length makes the array allocation throw, which ends parsing at the catch
                        // below.
                        byte textLen = stream.readByte();
                        byte[] textBytes = new byte[textLen];
                        if (textLen > 0) {
                            stream.read(textBytes, 0, textLen);
                        }
                        // Text bytes are decoded with the platform default charset.
                        scrollBox.text = new String(textBytes);
                        scrollBox.textColor = stream.readInt();
                        scrollBox.fontSize = stream.readByte();
                        scrollBox.drawMode = stream.readByte();
                        scrollBox.image = getImage(stream.readInt());
                        scrollBox.cornerStart = getImage(stream.readInt());
                        scrollBox.cornerEnd = getImage(stream.readInt());
                        scrollBox.topEdge = getImage(stream.readInt());
                        scrollBox.bottomEdge = getImage(stream.readInt());
                        scrollBox.frameColor = stream.readInt();
                        items.add(scrollBox);
                        break;
                    case 5:
                        Label label = new Label();
                        label.left = left;
                        label.top = top;
                        label.width = width;
                        label.height = height;
                        label.id = id;
                        label.layer = parentTag;
                        byte labelTextLen = stream.readByte();
                        byte[] labelTextBytes = new byte[labelTextLen];
                        if (labelTextLen > 0) {
                            stream.read(labelTextBytes, 0, labelTextLen);
                        }
                        label.text = new String(labelTextBytes);
                        // actionTag, actionId and index drive MenuManager.onTouch: tag 0 runs a
                        // custom action with actionId and index, tag 1 passes actionId to
                        // setActiveContainer.
                        label.actionTag = stream.readByte();
                        label.actionId = stream.readByte();
                        label.index = stream.readByte();
                        label.textColor = stream.readInt();
                        label.fontSize = stream.readByte();
                        label.centerImage = getImage(stream.readInt());
                        label.leftImage = getImage(stream.readInt());
                        label.rightImage = getImage(stream.readInt());
                        label.pressedCenterImage = getImage(stream.readInt());
                        label.pressedLeftImage = getImage(stream.readInt());
                        label.pressedRightImage = getImage(stream.readInt());
                        items.add(label);
                        break;
                    case 6:
                        Button button = new Button();
                        button.left = left;
                        button.top = top;
                        button.width = width;
                        button.height = height;
                        button.id = id;
                        button.layer = parentTag;
                        // Buttons carry the same tag, id and index triple as labels, dispatched by
                        // MenuManager on touch, release and hold.
                        button.actionTag = stream.readByte();
                        button.actionId = stream.readByte();
                        button.actionIndex = stream.readByte();
                        button.image = getImage(stream.readInt());
                        button.pressedImage = getImage(stream.readInt());
                        items.add(button);
                        break;
                    case 7:
                        ProgressBar2 prog = new ProgressBar2();
                        prog.left = left;
                        prog.top = top;
                        prog.width = width;
                        prog.height = height;
                        prog.id = id;
                        prog.layer = parentTag;
                        prog.startCap = getImage(stream.readInt());
                        prog.trackImage = getImage(stream.readInt());
                        prog.thumbImage = getImage(stream.readInt());
                        prog.fillImage = getImage(stream.readInt());
                        items.add(prog);
                        break;
                    default:
                        // An unknown type adds no control and only shows a toast.
                        Toast.makeText(GameMIDlet.instance, "未知的控件类型", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        } catch (Exception e) {
            // A read error ends the loop; controls built so far are still linked and returned.
            e.printStackTrace();
        }
        return linkItems(items);
    }

    /**
     * parentType and mainContainer follow the most recent SelectorPanel (0) or Panel (1) met in
     * list order, so a control's order becomes 0 or 1, which MenuFactory.getPanel later uses to
     * route its actions to the main or sub behavior.
     */
    private static Container linkItems(ArrayList itemList) {
        int parentType = 0;
        Container mainContainer = null;
        for (int i = 0; i < itemList.size(); i++) {
            Component item = (Component) itemList.get(i);
            if (item instanceof SelectorPanel) {
                parentType = 0;
                mainContainer = (SelectorPanel) item;
            } else if (item instanceof Panel) {
                parentType = 1;
                mainContainer = (Panel) item;
            }
            // The inner loop scans the whole list, so a parent listed after its child is still
            // found, and duplicate ids attach the child to each match.
            for (int j = 0; j < itemList.size(); j++) {
                Component candidate = (Component) itemList.get(j);
                if (candidate.id == item.layer && (candidate instanceof Container)) {
                    item.order = parentType;
                    Container parent = (Container) candidate;
                    parent.addChild(item);
                }
            }
        }
        // This pass uses the parentType left by the first pass, that of the last panel in the
        // list, for items inside a carousel.
        for (int i = 0; i < itemList.size(); i++) {
            Component item = (Component) itemList.get(i);
            for (int j = 0; j < itemList.size(); j++) {
                Component candidate = (Component) itemList.get(j);
                if (candidate.id == item.layer && (candidate instanceof Carousel)) {
                    item.order = parentType;
                    Carousel carousel = (Carousel) candidate;
                    // The cast means only Cell controls may name a Carousel as their layer; the
                    // Cell becomes the carousel's template.
                    carousel.setTemplate((Cell) item);
                }
            }
        }
        // The root is the last SelectorPanel or Panel in the list, or null if there is none.
        return mainContainer;
    }

    /**
     * Lazy singleton; the first call reads menu.txt.
     */
    public static MenuData getInstance() {
        if (instance == null) {
            instance = new MenuData();
        }
        return instance;
    }

    /**
     * The file holds an int count, then count int offsets measured from the file start, then
     * record data. Example: index 2 with offset 100 skips 8 bytes, reads the int at byte 12, is
     * then at byte 16 = 4 + 3 * 4, and skips 84 more to reach byte 100.
     */
    public final Container loadItem(String assetPath, int index) {
        Container result = null;
        try {
            InputStream inputStream = GameCanvas.instance.openAsset(assetPath);
            DataInputStream stream = new DataInputStream(inputStream);
            int count = stream.readInt();
            // An index at or past the count returns null, and MenuManager then keeps its current
            // panels.
            if (index < count) {
                // 文件头为偏移表，读出第 index 项的偏移后跳到对应数据处
                stream.skip(index * 4);
                int offset = stream.readInt();
                int skipAmount = offset - 4 - (index + 1) * 4;
                stream.skip(skipAmount);
                result = readItems(stream);
            }
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Recycles every cached bitmap and starts a new table, except when the cache is empty or
     * GameManager state is 2; MenuManager calls it before loading a record when no panel is open.
     */
    public final void clearImages() {
        if (this.imageCache != null && this.imageCache.size() != 0) {
            GameManager manager = GameManager.getInstance();
            if (manager.state != 2) {
                Enumeration keys = this.imageCache.keys();
                while (keys.hasMoreElements()) {
                    BitmapImage image = (BitmapImage) this.imageCache.get(keys.nextElement());
                    image.recycle();
                }
                this.imageCache = new Hashtable();
            }
        }
    }
}
