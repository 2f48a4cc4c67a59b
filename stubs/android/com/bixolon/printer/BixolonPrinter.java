/*
 * Plain stand-in for the Bixolon printer SDK (com.bixolon.printer), a Bluetooth receipt printer:
 * no device is driven. It reports one paired printer and a successful connection through the
 * caller's Handler (msg.what 1 = state change with arg1 0 none / 1 connecting / 2 connected,
 * 4 = device name in data "device_name", 7 = Set<BluetoothDevice> of paired printers,
 * 8 = print complete), and while connected records what it is asked to print in PRINTED:
 * one entry per text line, "" per fed line, "[BITMAP wxh]" per image, "[CUT]" per paper cut.
 * Only the members the app calls.
 */
package com.bixolon.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BixolonPrinter {

    /** What the printer was asked to print, in order, across all instances. */
    public static final List<String> PRINTED = Collections.synchronizedList(new ArrayList<String>());

    /** Address of the one paired printer this stand-in reports. */
    public static final String STAND_IN_ADDRESS = "00:11:22:33:44:55";
    public static final String STAND_IN_NAME = "Stand-in printer";

    private static final int MESSAGE_STATE_CHANGE = 1;
    private static final int MESSAGE_DEVICE_NAME = 4;
    private static final int MESSAGE_BLUETOOTH_DEVICE_SET = 7;
    private static final int MESSAGE_PRINT_COMPLETE = 8;
    private static final int STATE_NONE = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;

    private static boolean logEnabled;

    private final Context context;
    private final Handler handler;
    private final Looper looper;
    private String address;
    private boolean connected;
    private int singleByteFont;

    public BixolonPrinter(Context context, Handler handler, Looper looper) {
        this.context = context;
        this.handler = handler;
        this.looper = looper;
    }

    public static void printLog(boolean enabled) {
        logEnabled = enabled;
    }

    /** Reconnects to the last printer, or to the paired one. */
    public void connect() {
        connect(address != null ? address : STAND_IN_ADDRESS);
    }

    public void connect(String macAddress) {
        if (connected && macAddress != null && macAddress.equals(address)) {
            return;
        }
        address = macAddress;
        sendState(STATE_CONNECTING);
        Message name = handler.obtainMessage(MESSAGE_DEVICE_NAME);
        Bundle data = new Bundle();
        data.putString("device_name", STAND_IN_NAME);
        name.setData(data);
        handler.sendMessage(name);
        connected = true;
        sendState(STATE_CONNECTED);
    }

    public void disconnect() {
        if (connected) {
            connected = false;
            sendState(STATE_NONE);
        }
    }

    /** Reports the paired printers: the one stand-in device, or none without a Bluetooth adapter. */
    public void findBluetoothPrinters() {
        Set<BluetoothDevice> devices = null;
        BluetoothManager manager = context.getSystemService(BluetoothManager.class);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter != null) {
            devices = new HashSet<>();
            devices.add(adapter.getRemoteDevice(STAND_IN_ADDRESS));
        }
        handler.obtainMessage(MESSAGE_BLUETOOTH_DEVICE_SET, devices).sendToTarget();
    }

    public void printText(String text, int alignment, int attribute, int size, boolean getResponse) {
        if (!connected || text == null) {
            return;
        }
        for (String line : text.split("\n", -1)) {
            PRINTED.add(line);
        }
    }

    public void printBitmap(Bitmap bitmap, int alignment, int width, int level, boolean getResponse) {
        if (!connected) {
            return;
        }
        PRINTED.add(bitmap == null ? "[BITMAP none]" : "[BITMAP " + bitmap.getWidth() + "x" + bitmap.getHeight() + "]");
    }

    public void lineFeed(int lines, boolean getResponse) {
        if (!connected) {
            return;
        }
        for (int i = 0; i < lines; i++) {
            PRINTED.add("");
        }
    }

    public void cutPaper(boolean getResponse) {
        if (!connected) {
            return;
        }
        PRINTED.add("[CUT]");
        handler.obtainMessage(MESSAGE_PRINT_COMPLETE, address).sendToTarget();
    }

    /** There is no cash drawer; the pulse is accepted and dropped. */
    public void kickOutDrawer(int connectorPin) {
    }

    public void setSingleByteFont(int font) {
        singleByteFont = font;
    }

    private void sendState(int state) {
        handler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
    }
}
