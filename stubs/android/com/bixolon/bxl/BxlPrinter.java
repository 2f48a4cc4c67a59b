/*
 * Plain stand-in for the Bixolon BXL / JavaPOS receipt-printer SDK (the printer object the app's
 * PrinterManager drives): no device is driven. Opening connects to whatever Bluetooth address it
 * is given (an empty address finds no device). While open it records what it is asked to print in
 * PRINTED, in order, so a run can read it: one entry per printed text line, "[BARCODE symbology
 * data]" per barcode, "[IMAGE path]" or "[IMAGE wxh]" per image, "[CUT]" per paper cut and
 * "[CHECK HEALTH model address]" for the printer's own information page. Status changes and
 * errors are reported to the listener on the calling thread. Only the members the app calls.
 */
package com.bixolon.bxl;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jpos.events.ErrorEvent;

public class BxlPrinter {

    /** What the printer was asked to print, in order, across all instances. */
    public static final List<String> PRINTED = Collections.synchronizedList(new ArrayList<String>());

    public static final int STATUS_POWER_ON = 2001;
    public static final int STATUS_POWER_OFF = 2004;
    public static final int STATUS_OUTPUT_COMPLETE = 2010;

    /** Error code of a call made while the printer is closed. */
    public static final int ERROR_CLOSED = 101;

    public interface Listener {
        void onStatusUpdate(int status);

        void onError(ErrorEvent event);
    }

    private final StringBuilder line = new StringBuilder();
    private Listener listener;
    private String model;
    private String address;

    public BxlPrinter(Context context) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Connects to the printer model at the Bluetooth address; false when no device answers there. */
    public synchronized boolean printerOpen(String model, String address) {
        if (address == null || address.trim().isEmpty()) {
            return false;
        }
        this.model = model;
        this.address = address;
        status(STATUS_POWER_ON);
        return true;
    }

    public synchronized void printerClose() {
        if (address != null) {
            address = null;
            status(STATUS_POWER_OFF);
        }
    }

    public synchronized boolean printText(String data, int alignment, int attribute, int textSize) {
        if (!open()) {
            return false;
        }
        for (char c : data.toCharArray()) {
            if (c == '\n') {
                PRINTED.add(line.toString());
                line.setLength(0);
            } else {
                line.append(c);
            }
        }
        return true;
    }

    public synchronized boolean printBarcode(String data, int symbology, int width, int height, int alignment, int textPosition) {
        return record("[BARCODE " + symbology + " " + data + "]");
    }

    public synchronized boolean printImage(String path, int width, int alignment, int brightness, int compress) {
        return record("[IMAGE " + path + "]");
    }

    public synchronized boolean printImage(Bitmap bitmap, int width, int alignment, int brightness, int compress) {
        return record("[IMAGE " + bitmap.getWidth() + "x" + bitmap.getHeight() + "]");
    }

    public synchronized boolean cutPaper() {
        if (!record("[CUT]")) {
            return false;
        }
        status(STATUS_OUTPUT_COMPLETE);
        return true;
    }

    /** Prints the printer's own information page. */
    public synchronized boolean posPrinterCheckHealth() {
        return record("[CHECK HEALTH " + model + " " + address + "]");
    }

    private boolean record(String entry) {
        if (!open()) {
            return false;
        }
        if (line.length() > 0) {
            PRINTED.add(line.toString());
            line.setLength(0);
        }
        PRINTED.add(entry);
        return true;
    }

    private boolean open() {
        if (address == null && listener != null) {
            listener.onError(new ErrorEvent(this, ERROR_CLOSED, 0, 0, 0));
        }
        return address != null;
    }

    private void status(int status) {
        if (listener != null) {
            listener.onStatusUpdate(status);
        }
    }
}
