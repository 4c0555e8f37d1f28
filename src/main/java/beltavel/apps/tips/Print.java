/*
 * Collects a print job as text in one static buffer, canvasp, and sends it to a receipt or label
 * printer chosen by the "printermod" and "printerif" preferences. The add methods append plain
 * text, blank lines, barcodes, QR codes and images to the buffer, and each writes command text
 * that depends on printermod. FlushPrint then prepends per-model setup text, sends the job through
 * the shared PrinterClass after prtchready has opened and connected it, or rasterizes it and
 * writes it through StarIOPort for model 3 over USB, and finally empties the buffer while keeping
 * a copy in prevcanvasp. The two static Handlers take connection states, status bytes and
 * discovered devices from the printer layer. The buffer, the connection and the flags are static,
 * so every Print instance shares them, and a job must be fully appended before FlushPrint is
 * called.
 */
package beltavel.apps.tips;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.widget.Toast;

import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarIOPortException;
import com.starmicronics.stario.StarPrinterStatus;
import com.wch.wchusbdriver.CH34xAndroidDriver;
import com.mivevio.helper.printer.BarcodeCreater;
import com.mivevio.helper.printer.Device;
import com.mivevio.helper.printer.PrintService;
import com.mivevio.helper.printer.PrinterClass;
import com.mivevio.helper.printer.PrinterClassFactory;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;

public class Print
{

	/**
	 * Set by the branch of FlushPrint that skips printing, and cleared at the end of the next
	 * flush that does print. While it is true, that flush leaves prevcanvasp alone, so the job
	 * saved by the skipping branch is not overwritten by the drawer output.
	 */
	public boolean opencd=false;

    public static int chossebaud;
    public static String chosserial;
    public static CH34xAndroidDriver uartInterface;

	/**
	 * Holds the last barcode or QR bitmap made by BarcodeCreater, until pl.printImage1 turns it
	 * into text that is appended to the buffer.
	 */
	private Bitmap btMap = null;
	/**
	 * The shared job buffer. Every add method appends to it, and FlushPrint rewrites it in place
	 * with model prefixes, sends it, and then resets it to an empty string.
	 */
	public static String canvasp="";
    /**
     * Copy of the last job that was flushed, including any model prefix FlushPrint added, or a
     * copy of canvasporig when multic was set.
     */
    public static String prevcanvasp="";
    /**
     * Stored as prevcanvasp in place of canvasp when multic is true; nothing in this class writes
     * it.
     */
    public static String canvasporig="";

    /**
     * One-shot flag: the next flush that saves a job stores canvasporig instead of canvasp as
     * prevcanvasp, then resets this flag to false.
     */
    public static boolean multic=false;
    /**
     * Makes the next FlushPrint print even when the "printdocs" preference is false. The skipping
     * branch sets it, and the printing branch clears it first, so it forces exactly one print.
     */
    public static boolean forcep=false;


	private static String TAG="IMGPRINT";

    public static boolean usbready=true;

    /**
     * Message.what codes for mhandler. Its switch has cases only for STATE_CHANGE and READ;
     * messages with any other code are passed to the base Handler and nothing else.
     */
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;

    /**
     * Single printer connection shared by all instances. It is built by PrinterClassFactory from
     * the current "printerif" value at each site here that finds it null, and an existing instance
     * is reused whatever printerif holds later.
     */
    public static PrinterClass pl = null;
    public static boolean checkState = true;

    /**
     * Passed as the first handler to PrinterClassFactory.create, so the printer layer reports to
     * it. For STATE_CHANGE, arg1 3 and 6 are logged as a connection and 6 also shows a toast, 2
     * shows connecting, 5 not ready and 4 lost. prtchready also treats state 3 as connected.
     */
    public static Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_STATE_CHANGE:
                    switch (msg.arg1) {
                        case 3:
                            Log.d(TAG, "conexion realizada");
                            break;
                        case 6:
                            Log.d(TAG, "conexion realizada");
                            Toast.makeText(App.context,  App.context.getResources().getText(R.string.str_succonnect), Toast.LENGTH_SHORT).show();
                            break;
                        case 2:
                            Toast.makeText(App.context, App.context.getResources().getText(R.string.str_connecting), Toast.LENGTH_SHORT).show();
                            break;
                        case 5:
                            Toast.makeText(App.context, App.context.getResources().getText(R.string.printernotready), Toast.LENGTH_SHORT).show();
                            break;
                        case 4:
                            Toast.makeText(App.context, App.context.getResources().getText(R.string.str_lose), Toast.LENGTH_SHORT).show();
                            break;
                    }
                    break;

                case MESSAGE_READ:
                    // Only the first byte of the read data picks the status. 0x13 and 0x11 also
                    // set or clear PrintService.isFUll, and each other listed code shows its
                    // matching status toast.
                    byte[] readBuf = (byte[]) msg.obj;
                    Log.i(TAG, "readBuf:" + readBuf[0]);
                    if (readBuf[0] == 0x13) {
                        PrintService.isFUll = true;
                        ShowMsg(App.context.getResources().getString(R.string.str_printer_state) + ":" + App.context.getResources().getString(R.string.str_printer_bufferfull));
                    } else if (readBuf[0] == 0x11) {
                        PrintService.isFUll = false;
                        ShowMsg(App.context.getResources().getString(R.string.str_printer_state) + ":" + App.context.getResources().getString(R.string.str_printer_buffernull));
                    } else if (readBuf[0] == 0x08) {
                        ShowMsg(App.context.getResources().getString(R.string.str_printer_state) + ":" + App.context.getResources().getString(R.string.str_printer_nopaper));
                    } else if (readBuf[0] == 0x01) {

                    } else if (readBuf[0] == 0x04) {
                        ShowMsg(App.context.getResources().getString(R.string.str_printer_state) + ":" + App.context.getResources().getString(R.string.str_printer_hightemperature));
                    } else if (readBuf[0] == 0x02) {
                        ShowMsg(App.context.getResources().getString(R.string.str_printer_state) + ":" + App.context.getResources().getString(R.string.str_printer_lowpower));
                    } else {
                        // A reply that is none of the listed codes is read as text from its first
                        // arg1 bytes, using the platform's default charset. If it contains "800",
                        // PrintService.imageWidth becomes 72; if it contains "580", the width
                        // becomes 48; any other reply changes nothing.
                        String readMessage = new String(readBuf, 0, msg.arg1);

                        if (readMessage.contains("800")) {
                            PrintService.imageWidth = 72;
                            Toast.makeText(App.context, "", Toast.LENGTH_SHORT).show();
                        } else if (readMessage.contains("580")) {
                            PrintService.imageWidth = 48;
                            Toast.makeText(App.context, "", Toast.LENGTH_SHORT).show();
                        }

                    }
                    break;

            }
            super.handleMessage(msg);
        }

    };



    /**
     * Passed as the second handler to PrinterClassFactory.create. A what value of 1 carries a
     * Device that is added to PrintSettingActivity.deviceList, creating the list if it is null. A
     * device whose address is already listed is skipped, so the list holds each address once.
     */
    public static Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Device d = (Device) msg.obj;
                    if (d != null) {
                        if (PrintSettingActivity.deviceList == null) {
                            PrintSettingActivity.deviceList = new ArrayList<Device>();
                        }
                        if (!checkData(PrintSettingActivity.deviceList, d)) {
                            PrintSettingActivity.deviceList.add(d);
                        }
                    }

                    break;

                default:
                    break;
            }

        }

    };

    /**
     * Linear scan that compares deviceAddress with equals(), so each stored entry must have a
     * non-null address. For example, with an empty list it returns false and the device is added.
     */
    private static boolean checkData(List<Device> list, Device d) {
        boolean bool = false;
        for (Device device : list) {
            if (device.deviceAddress.equals(d.deviceAddress)) {
                bool = true;
                break;
            }
        }
        return bool;
    }

	/**
	 * Sends the buffered job. If the "printdocs" preference is false and nothing forces a print,
	 * the job is only set aside. Otherwise the text gets a per-model prefix, then goes to the
	 * printer through the route for printermod and printerif, and finally the buffer is saved and
	 * cleared.
	 */
	public void FlushPrint(Context ctx,SharedPreferences pref) {


		// Skipping branch: the job is copied to prevcanvasp and the buffer is emptied before
		// opencd() appends its model text. The following FlushPrint, with forcep now true, sends
		// only that text plus anything appended in between.
		if (!pref.getBoolean("printdocs", true) && !Print.forcep) {

            if (multic)
            {
                prevcanvasp=Print.canvasporig;
                multic=false;
            }
            else
                prevcanvasp = Print.canvasp;
            Print.canvasp = "";
            forcep = true;
            opencd=true;
            opencd(ctx,pref);
		} else {
            // Cleared before printing, so that only one flush is forced after a skipped one.
            Print.forcep = false;
			// A null or empty buffer sends nothing and also skips the save-and-clear step at the
			// end, so prevcanvasp keeps the previous job.
			if (Print.canvasp!=null && !Print.canvasp.equals(""))
			{

		    //Preparacion del texto
            if (pref.getBoolean("",false))
            {
            switch (pref.getInt("printermod",0))
            {
                case 0:
                    if (pref.getBoolean("pdoubleh",false))
                        canvasp=""+canvasp;
                    else
                        canvasp=""+canvasp;
                    break;
                case 1:
                    if (pref.getBoolean("pdoubleh",false))
                        canvasp=""+canvasp;
                    else
                        canvasp=""+canvasp;
                    break;
                case 2:
                    if (pref.getBoolean("pdoubleh",false))
                        canvasp=""+canvasp;
                    else
                        canvasp=""+canvasp;
                    break;
                case 3:
                    if (pref.getBoolean("pdoubleh",false))
                        canvasp=""+canvasp;
                    else
                        canvasp=""+canvasp;
                    break;
                case 4:
                    if (pref.getBoolean("pdoubleh",false))
                        canvasp=""+canvasp;
                    else
                        canvasp=""+canvasp;
                    break;
                case 5:
                    if (pref.getBoolean("pdoubleh",false))
                        canvasp=""+canvasp;
                    else
                        canvasp=""+canvasp;
                    break;
                case 6:
                    if (pref.getBoolean("pdoubleh",false))
                        canvasp=""+canvasp;
                    else
                        canvasp=""+canvasp;
                    break;
                case 7:
                    if (pref.getBoolean("pdoubleh",false))
                        canvasp=""+canvasp;
                    else
                        canvasp=""+canvasp;
                    break;
                case 8:
                    canvasp=""+canvasp;
                    break;
                case 9:
                    canvasp=""+canvasp;
                    break;
                case 10:
                    canvasp=""+canvasp;
                    break;
                case 11:
                    canvasp=""+canvasp;
                    break;
                case 12:
                    canvasp=""+canvasp;
                    break;
                case 13:
                    canvasp=""+canvasp;
                    break;
                case 14:
                    if (pref.getBoolean("pdoubleh", false))
                        canvasp = "" + canvasp;
                    else
                        canvasp = "" + canvasp;
                    break;
                case 15:
                    if (pref.getBoolean("pdoubleh", false))
                        canvasp = "" + canvasp;
                    else
                        canvasp = "" + canvasp;
                    break;
                case 16:
                    if (pref.getBoolean("pdoubleh", false))
                        canvasp = "" + canvasp;
                    else
                        canvasp = "" + canvasp;
                    break;
                case 17:
                    if (!TIPSActivity.labelp)
                    {
                        // Model 17, outside label mode: each line becomes its own small label job.
                        // A header with SIZE, GAP, CLS and a TEXT command that opens a quoted
                        // string goes in front of the text, and each "\n" becomes a closing quote,
                        // "PRINT 1,1" and a new header. For example, "A\nB" becomes header + A +
                        // quote + PRINT + header + B.
                        canvasp = "SIZE 80 mm,4 mm\nGAP 0,0\nCLS\n" + "TEXT 15,0,\"1\",0,1,2,\"" + canvasp.replace("\n", "\"\n" + "PRINT 1,1\n" + "SIZE 80 mm,4 mm\nGAP 0,0\nCLS\n" + "TEXT 15,0,\"1\",0,1,2,\"");
                        canvasp = canvasp.replace("", "SIZE 80 mm, 12mm\n" + "CLS\n" + "BARCODE ");
                        canvasp = canvasp.replace("", "");
                    }
                    break;
                case 18:
                    if (pref.getBoolean("pdoubleh", false))
                        canvasp = "" + canvasp;
                    else
                        canvasp = "" + canvasp;
                    break;
                case 19:
                    if (pref.getBoolean("pdoubleh", false))
                        canvasp = "" + canvasp;
                    else
                        canvasp = "" + canvasp;
                    break;
                case 20:
                    if (pref.getBoolean("pdoubleh", false))
                        canvasp = "" + canvasp;
                    else
                        canvasp = "" + canvasp;
                    break;
                case 21:
                    if (pref.getBoolean("pdoubleh", false))
                        canvasp = "! U1 SETLP 0 2 10\r\n! U1 SETSP 1\r\n! U1 LMARGIN 20\r\n"+canvasp;
                    else
                        canvasp = "! U1 SETLP 0 0 0\r\n! U1 SETSP 1\r\n! U1 LMARGIN 20\r\n"+canvasp;

                    break;
                case 22:
                    // Model 22: pdoubleh set means an empty array, so nothing is prepended.
                    // Otherwise the prefix is an eight-element array whose index 7 is never
                    // assigned and so keeps Java's default of zero.
                    byte[] printInfoCommand;

                    if (pref.getBoolean("pdoubleh", false))
                        printInfoCommand = new byte[]{};
                    else
                    {
                        printInfoCommand = new byte[8];
                        printInfoCommand[0] = 0x1C;
                        printInfoCommand[1] = 0x2E;
                        printInfoCommand[2] = 0x1B;
                        printInfoCommand[3] = 0x74;
                        printInfoCommand[4] = 0x10;
                        printInfoCommand[5] = 0x1B;
                        printInfoCommand[6] = 0x21;
                    }
                    try {
                        // ISO-8859-1 maps each byte value 0 to 255 to the char with the same
                        // value, so the command bytes pass through the String unchanged. Every
                        // Java platform must support this charset.
                        canvasp = new String(printInfoCommand, "ISO-8859-1")+canvasp;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;
            }

            }
            else
            {
                // Second prefix table. It matches the first except that model 12 prepends ESC
                // followed by "M0", model 17 uses font "6" in place of "1", model 18 ignores
                // pdoubleh, and model 21 uses other SETLP, SETSP and LMARGIN values.
                switch (pref.getInt("printermod",0))
                {
                    case 0:
                        if (pref.getBoolean("pdoubleh",false))
                            canvasp=""+canvasp;
                        else
                            canvasp=""+canvasp;
                        break;
                    case 1:
                        if (pref.getBoolean("pdoubleh",false))
                            canvasp=""+canvasp;
                        else
                            canvasp=""+canvasp;
                        break;
                    case 2:
                        if (pref.getBoolean("pdoubleh",false))
                            canvasp=""+canvasp;
                        else
                            canvasp=""+canvasp;
                        break;
                    case 3:
                        if (pref.getBoolean("pdoubleh",false))
                            canvasp=""+canvasp;
                        else
                            canvasp=""+canvasp;
                        break;
                    case 4:
                        if (pref.getBoolean("pdoubleh",false))
                            canvasp=""+canvasp;
                        else
                            canvasp=""+canvasp;
                        break;
                    case 5:
                        if (pref.getBoolean("pdoubleh",false))
                            canvasp=""+canvasp;
                        else
                            canvasp=""+canvasp;
                        break;
                    case 6:
                        if (pref.getBoolean("pdoubleh",false))
                            canvasp=""+canvasp;
                        else
                            canvasp=""+canvasp;
                        break;
                    case 7:
                        if (pref.getBoolean("pdoubleh",false))
                            canvasp=""+canvasp;
                        else
                            canvasp=""+canvasp;
                        break;
                    case 8:
                        canvasp=""+canvasp;
                        break;
                    case 9:

                        canvasp=""+canvasp;

                        break;
                    case 10:

                        canvasp=""+canvasp;

                        break;
                    case 11:
                        canvasp=""+canvasp;
                        break;
                    case 12:
                        canvasp="\u001bM0"+canvasp;
                        break;
                    case 13:
                        canvasp=""+canvasp;
                        break;
                    case 14:
                        if (pref.getBoolean("pdoubleh", false))
                            canvasp = "" + canvasp;
                        else
                            canvasp = "" + canvasp;
                        break;
                    case 15:
                        if (pref.getBoolean("pdoubleh", false))
                            canvasp = "" + canvasp;
                        else
                            canvasp = "" + canvasp;
                        break;
                    case 16:
                        if (pref.getBoolean("pdoubleh", false))
                            canvasp = "" + canvasp;
                        else
                            canvasp = "" + canvasp;
                        break;
                    case 17:
                        if (!TIPSActivity.labelp)
                        {
                            // Same line-per-label wrapping as in the first table, with the only
                            // change being the TEXT font argument "6".
                            canvasp = "SIZE 80 mm,4 mm\nGAP 0,0\nCLS\n" + "TEXT 15,0,\"6\",0,1,2,\"" + canvasp.replace("\n", "\"\n" + "PRINT 1,1\n" + "SIZE 80 mm,4 mm\nGAP 0,0\nCLS\n" + "TEXT 15,0,\"6\",0,1,2,\"");
                            canvasp = canvasp.replace("", "SIZE 80 mm, 12mm\n" + "CLS\n" + "BARCODE ");
                            canvasp = canvasp.replace("", "");
                        }
                        break;
                    case 18:
                        canvasp=""+canvasp;
                        break;
                    case 19:
                        if (pref.getBoolean("pdoubleh",false))
                            canvasp=""+canvasp;
                        else
                            canvasp=""+canvasp;
                        break;
                    case 20:
                        if (pref.getBoolean("pdoubleh",false))
                            canvasp=""+canvasp;
                        else
                            canvasp=""+canvasp;
                        break;
                    case 21:
                        if (pref.getBoolean("pdoubleh", false))
                            canvasp = "! U1 SETLP 7 2 30\r\n! U1 SETSP 0\r\n! U1 LMARGIN 15\r\n"+canvasp;
                        else
                            canvasp = "! U1 SETLP 7 0 15\r\n! U1 SETSP 0\r\n! U1 LMARGIN 15\r\n"+canvasp;

                        break;
                    case 22:
                        byte[] printInfoCommand;

                        if (pref.getBoolean("pdoubleh",false))
                            printInfoCommand=new byte[]{};
                        else
                        {
                            printInfoCommand = new byte[8];
                            printInfoCommand[0] = 0x1C;
                            printInfoCommand[1] = 0x2E;
                            printInfoCommand[2] = 0x1B;
                            printInfoCommand[3] = 0x74;
                            printInfoCommand[4] = 0x10;
                            printInfoCommand[5] = 0x1B;
                            printInfoCommand[6] = 0x21;
                        }
                        try {
                            canvasp = new String(printInfoCommand, "ISO-8859-1")+canvasp;
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }

				//justificación del texto
            if (pref.getInt("printermod",0)!=17) {
                switch (pref.getInt("justif", 1)) {
                    case 1:
                        canvasp = "" + canvasp;
                        break;
                    case 2:
                        canvasp = "" + canvasp;
                        break;
                    case 3:
                        canvasp = "" + canvasp;
                        break;
                }
            }

                //IMPRESION
				switch (pref.getInt("printermod",0))
				{
                    case 0:

                        switch (pref.getInt("printerif", 1)) {
                            case 1://USB
                                if (prtchready(ctx, pref))
                                    pl.printText(Print.canvasp);
                                break;
                            case 2://WIFI
                                if (prtchready(ctx, pref))
                                    pl.printText(Print.canvasp);                                break;
                            case 3://BLUETOOTH
                                Toast.makeText(ctx,ctx.getResources().getText(R.string.ifnotsup).toString(),Toast.LENGTH_LONG).show();
                                break;
                            case 4://COM
                                Toast.makeText(ctx,ctx.getResources().getText(R.string.ifnotsup).toString(),Toast.LENGTH_LONG).show();
                                break;

                        }
                        break;
                    case 1:
                        switch (pref.getInt("printerif", 1)) {
                            case 1://USB
                                Toast.makeText(ctx,ctx.getResources().getText(R.string.ifnotsup).toString(),Toast.LENGTH_LONG).show();
                                break;
                            case 2://WIFI
                                if (prtchready(ctx, pref))
                                    pl.printText(Print.canvasp);
                                break;
                            case 3://BLUETOOTH
                                if (prtchready(ctx, pref))
                                    pl.printText(Print.canvasp);
                                break;
                            case 4://COM
                                Toast.makeText(ctx,ctx.getResources().getText(R.string.ifnotsup).toString(),Toast.LENGTH_LONG).show();
                                break;

                        }
                        break;
                    case 2:
                        switch (pref.getInt("printerif", 1)) {
                            case 1://USB
                                if (prtchready(ctx, pref))
                                    pl.printText(Print.canvasp);
                                break;
                            case 2://WIFI
                                if (prtchready(ctx, pref))
                                    pl.printText(Print.canvasp);
                                break;
                            case 3://BLUETOOTH
                                Toast.makeText(ctx,ctx.getResources().getText(R.string.ifnotsup).toString(),Toast.LENGTH_LONG).show();
                                break;
                            case 4://COM
                                Toast.makeText(ctx,ctx.getResources().getText(R.string.ifnotsup).toString(),Toast.LENGTH_LONG).show();
                                break;

                        }
                        break;
					case 3:

                            // Model 3 over USB does not use PrinterClass. It builds a raster job
                            // in the order begin-document bytes, the rendered text, end-document
                            // bytes and one extra 0x07 byte, then writes the whole list to the
                            // "usb:" port through sendCommand.
                            switch (pref.getInt("printerif", 1)) {
                                case 1://USB
                                    ArrayList<Byte> list;
                                    list = new ArrayList<Byte>();

                                    // Reset before rendering, because createRasterCommand uses
                                    // printableArea both as the layout width and as the raster
                                    // width.
                                    printableArea = 576;

                                    RasterDocument rasterDoc = new RasterDocument(RasterDocument.RasSpeed.Medium, RasterDocument.RasPageEndMode.FeedAndFullCut, RasterDocument.RasPageEndMode.FeedAndFullCut, RasterDocument.RasTopMargin.Standard, 0, 0, 0);

                                    byte[] command;
                                    Byte[] tempList;

                                    command = rasterDoc.BeginDocumentCommandData();

                                    // Arrays.asList needs an object array, so each primitive
                                    // command array is boxed into a Byte[] of the same length
                                    // before it is added to the list.
                                    tempList = new Byte[command.length];
                                    CopyArray(command, tempList);
                                    list.addAll(Arrays.asList(tempList));


                                    // The buffer text is rendered as a 20-pixel bold monospace
                                    // image, so any command text added earlier goes to paper as
                                    // printed characters.
                                    command = Print.createRasterCommand(Print.canvasp, 20, Typeface.BOLD);
                                    tempList = new Byte[command.length];
                                    CopyArray(command, tempList);
                                    list.addAll(Arrays.asList(tempList));


                                    command = rasterDoc.EndDocumentCommandData();
                                    tempList = new Byte[command.length];
                                    CopyArray(command, tempList);
                                    list.addAll(Arrays.asList(tempList));

                                    list.addAll(Arrays.asList(new Byte[] {(byte) 0x07}));

                                    Print.sendCommand(ctx,"usb:","",list);
                                    break;

                                case 2://WIFI
                                    Toast.makeText(ctx, ctx.getResources().getText(R.string.ifnotsup).toString(), Toast.LENGTH_LONG).show();
                                    break;
                                case 3://BLUETOOTH
                                    Toast.makeText(ctx, ctx.getResources().getText(R.string.ifnotsup).toString(), Toast.LENGTH_LONG).show();
                                    break;
                                case 4://COM
                                    Toast.makeText(ctx, ctx.getResources().getText(R.string.ifnotsup).toString(), Toast.LENGTH_LONG).show();
                                    break;
                            }

                        break;

                 case 4:
                     switch (pref.getInt("printerif", 1)) {
                         case 1://USB
                             if (prtchready(ctx, pref))
                                pl.printText(Print.canvasp);
                             break;
                         case 2://WIFI
                             if (prtchready(ctx, pref))
                                 pl.printText(Print.canvasp);                                break;
                         case 3://BLUETOOTH
                             Toast.makeText(ctx,ctx.getResources().getText(R.string.ifnotsup).toString(),Toast.LENGTH_LONG).show();
                             break;
                         case 4://COM
                             Toast.makeText(ctx,ctx.getResources().getText(R.string.ifnotsup).toString(),Toast.LENGTH_LONG).show();
                             break;

                     }
                    break;
                case 5:
                    switch (pref.getInt("printerif", 1)) {
                        case 1://USB
                            if (prtchready(ctx, pref))
                                pl.printText(Print.canvasp);
                            break;
                        case 2://WIFI
                            if (prtchready(ctx, pref))
                                 pl.printText(Print.canvasp);                              break;
                        case 3://BLUETOOTH
                            Toast.makeText(ctx,ctx.getResources().getText(R.string.ifnotsup).toString(),Toast.LENGTH_LONG).show();
                            break;
                        case 4://COM
                            Toast.makeText(ctx,ctx.getResources().getText(R.string.ifnotsup).toString(),Toast.LENGTH_LONG).show();
                            break;

                    }
                    break;
                case 6:
                    switch (pref.getInt("printerif", 1)) {
                        case 1://USB
                            if (prtchready(ctx, pref))
                                pl.printText(Print.canvasp);
                            break;
                        case 2://WIFI
                            if (prtchready(ctx, pref))
                                pl.printText(Print.canvasp);                              break;
                        case 3://BLUETOOTH
                            Toast.makeText(ctx,ctx.getResources().getText(R.string.ifnotsup).toString(),Toast.LENGTH_LONG).show();
                            break;
                        case 4://COM
                            Toast.makeText(ctx,ctx.getResources().getText(R.string.ifnotsup).toString(),Toast.LENGTH_LONG).show();
                            break;

                    }
					break;
                case 7:
                    switch (pref.getInt("printerif", 1)) {
                        case 1://USB
                            if (prtchready(ctx, pref))
                                pl.printText(Print.canvasp);
                            break;
                        case 2://WIFI
                            Toast.makeText(ctx,ctx.getResources().getText(R.string.ifnotsup).toString(),Toast.LENGTH_LONG).show();
                            break;
                        case 3://BLUETOOTH
                            if (prtchready(ctx, pref))
                                pl.printText(Print.canvasp);
                            break;
                        case 4://COM
                            Toast.makeText(ctx,ctx.getResources().getText(R.string.ifnotsup).toString(),Toast.LENGTH_LONG).show();
                            break;

                    }
					break;
                case 8:
                    switch (pref.getInt("printerif", 1)) {
                        case 1://USB
                            if (prtchready(ctx, pref))
                                pl.printText(Print.canvasp);
                            break;
                        case 2://WIFI
                            Toast.makeText(ctx,ctx.getResources().getText(R.string.ifnotsup).toString(),Toast.LENGTH_LONG).show();
                            break;
                        case 3://BLUETOOTH
                            Toast.makeText(ctx,ctx.getResources().getText(R.string.ifnotsup).toString(),Toast.LENGTH_LONG).show();
                            break;
                        case 4://COM
                            Toast.makeText(ctx,ctx.getResources().getText(R.string.ifnotsup).toString(),Toast.LENGTH_LONG).show();
                            break;

                    }
                        break;
                    case 9:
                        switch (pref.getInt("printerif", 1)) {
                            case 1://USB
                                Toast.makeText(ctx,ctx.getResources().getText(R.string.ifnotsup).toString(),Toast.LENGTH_LONG).show();
                                break;
                            case 2://WIFI
                                Toast.makeText(ctx,ctx.getResources().getText(R.string.ifnotsup).toString(),Toast.LENGTH_LONG).show();
                                break;
                            case 3://BLUETOOTH
                                if (prtchready(ctx, pref))
                                    pl.printText(Print.canvasp);
                                break;
                            case 4://COM
                                Toast.makeText(ctx,ctx.getResources().getText(R.string.ifnotsup).toString(),Toast.LENGTH_LONG).show();

                                break;

                        }
                        break;
                    case 10:
                        switch (pref.getInt("printerif", 1)) {
                            case 1://USB
                                Toast.makeText(ctx,ctx.getResources().getText(R.string.ifnotsup).toString(),Toast.LENGTH_LONG).show();
                                break;
                            case 2://WIFI
                                if (prtchready(ctx, pref))
                                    pl.printText(Print.canvasp); 
                                break;
                            case 3://BLUETOOTH
                                if (prtchready(ctx, pref))
                                    pl.printText(Print.canvasp); 
                                break;
                            case 4://COM
                                Toast.makeText(ctx,ctx.getResources().getText(R.string.ifnotsup).toString(),Toast.LENGTH_LONG).show();
                                break;

                        }
                        break;
                    case 11:
                        switch (pref.getInt("printerif", 1)) {
                            case 1://USB
                                Toast.makeText(ctx,ctx.getResources().getText(R.string.ifnotsup).toString(),Toast.LENGTH_LONG).show();

                                break;
                            case 2://WIFI
                                Toast.makeText(ctx,ctx.getResources().getText(R.string.ifnotsup).toString(),Toast.LENGTH_LONG).show();
                                break;
                            case 3://BLUETOOTH
                                if (prtchready(ctx, pref))
                                    pl.printText(Print.canvasp); 
                                break;
                            case 4://COM
                                Toast.makeText(ctx,ctx.getResources().getText(R.string.ifnotsup).toString(),Toast.LENGTH_LONG).show();

                                break;

                        }
                        break;
                    case 12:
                        switch (pref.getInt("printerif", 1)) {
                            case 1://USB
                                Toast.makeText(ctx,ctx.getResources().getText(R.string.ifnotsup).toString(),Toast.LENGTH_LONG).show();
                                break;
                            case 2://WIFI
                                Toast.makeText(ctx,ctx.getResources().getText(R.string.ifnotsup).toString(),Toast.LENGTH_LONG).show();
                                break;
                            case 3://BLUETOOTH
                                Toast.makeText(ctx,ctx.getResources().getText(R.string.ifnotsup).toString(),Toast.LENGTH_LONG).show();
                                break;
                            case 4://COM
                                if (prtchready(ctx, pref))
                                    pl.printText(Print.canvasp); 
                                break;

                        }
                        break;
                    case 13:
                        switch (pref.getInt("printerif", 1)) {
                            case 1://USB
                                Toast.makeText(ctx,ctx.getResources().getText(R.string.ifnotsup).toString(),Toast.LENGTH_LONG).show();
                                break;
                            case 2://WIFI
                                Toast.makeText(ctx,ctx.getResources().getText(R.string.ifnotsup).toString(),Toast.LENGTH_LONG).show();
                                break;
                            case 3://BLUETOOTH
                                Toast.makeText(ctx,ctx.getResources().getText(R.string.ifnotsup).toString(),Toast.LENGTH_LONG).show();
                                break;
                            case 4://COM
                                if (prtchready(ctx, pref))
                                    pl.printText(Print.canvasp); 
                                break;

                        }
                        break;
                    case 14:
                        switch (pref.getInt("printerif", 1)) {
                            case 1://USB
                                if (prtchready(ctx, pref))
                                    pl.printText(Print.canvasp);
                                break;
                            case 2://WIFI
                                if (prtchready(ctx, pref))
                                    pl.printText(Print.canvasp);
                                break;
                            case 3://BLUETOOTH
                                Toast.makeText(ctx,ctx.getResources().getText(R.string.ifnotsup).toString(),Toast.LENGTH_LONG).show();
                                break;
                            case 4://COM
                                Toast.makeText(ctx,ctx.getResources().getText(R.string.ifnotsup).toString(),Toast.LENGTH_LONG).show();

                                break;

                        }
                        break;
                    case 15:
                        switch (pref.getInt("printerif", 1)) {
                            case 1://USB
                                if (prtchready(ctx, pref))
                                    pl.printText(Print.canvasp);
                                break;
                            case 2://WIFI
                                if (prtchready(ctx, pref))
                                    pl.printText(Print.canvasp);
                                break;
                            case 3://BLUETOOTH
                                Toast.makeText(ctx,ctx.getResources().getText(R.string.ifnotsup).toString(),Toast.LENGTH_LONG).show();
                                break;
                            case 4://COM
                                Toast.makeText(ctx,ctx.getResources().getText(R.string.ifnotsup).toString(),Toast.LENGTH_LONG).show();

                                break;

                        }

                        break;
                    case 16:
                        switch (pref.getInt("printerif", 1)) {
                            case 1://USB
                                if (prtchready(ctx, pref))
                                    pl.printText(Print.canvasp);
                                break;
                            case 2://WIFI
                                Toast.makeText(ctx,ctx.getResources().getText(R.string.ifnotsup).toString(),Toast.LENGTH_LONG).show();
                                break;
                            case 3://BLUETOOTH
                                if (prtchready(ctx, pref))
                                    pl.printText(Print.canvasp);
                                break;
                            case 4://COM
                                Toast.makeText(ctx,ctx.getResources().getText(R.string.ifnotsup).toString(),Toast.LENGTH_LONG).show();

                                break;

                        }
                        break;
                    case 17:
                        switch (pref.getInt("printerif", 1)) {
                            case 1://USB
                                if (prtchready(ctx, pref))
                                    pl.printText(Print.canvasp);
                                break;
                            case 2://WIFI
                                if (prtchready(ctx, pref))
                                    pl.printText(Print.canvasp);
                                break;
                            case 3://BLUETOOTH
                                Toast.makeText(ctx,ctx.getResources().getText(R.string.ifnotsup).toString(),Toast.LENGTH_LONG).show();
                                break;
                            case 4://COM
                                Toast.makeText(ctx,ctx.getResources().getText(R.string.ifnotsup).toString(),Toast.LENGTH_LONG).show();

                                break;

                        }
                        break;
                    case 18:
                        switch (pref.getInt("printerif", 1)) {
                            case 1://USB
                                if (prtchready(ctx, pref))
                                    pl.printText(Print.canvasp);
                                break;
                            case 2://WIFI
                                Toast.makeText(ctx,ctx.getResources().getText(R.string.ifnotsup).toString(),Toast.LENGTH_LONG).show();
                                break;
                            case 3://BLUETOOTH
                                Toast.makeText(ctx,ctx.getResources().getText(R.string.ifnotsup).toString(),Toast.LENGTH_LONG).show();
                                break;
                            case 4://COM
                                Toast.makeText(ctx,ctx.getResources().getText(R.string.ifnotsup).toString(),Toast.LENGTH_LONG).show();

                                break;

                        }
                        break;
                    case 19:
                        switch (pref.getInt("printerif", 1)) {
                            case 1://USB
                                if (prtchready(ctx, pref))
                                    pl.printText(Print.canvasp);
                                break;
                            case 2://WIFI
                                Toast.makeText(ctx,ctx.getResources().getText(R.string.ifnotsup).toString(),Toast.LENGTH_LONG).show();
                                break;
                            case 3://BLUETOOTH
                                if (prtchready(ctx, pref))
                                    pl.printText(Print.canvasp);
                                break;
                            case 4://COM
                                Toast.makeText(ctx,ctx.getResources().getText(R.string.ifnotsup).toString(),Toast.LENGTH_LONG).show();

                                break;

                        }
                        break;
                    case 20:
                        switch (pref.getInt("printerif", 1)) {
                            case 1://USB
                                if (prtchready(ctx, pref))
                                    pl.printText(Print.canvasp);
                                break;
                            case 2://WIFI
                                Toast.makeText(ctx,ctx.getResources().getText(R.string.ifnotsup).toString(),Toast.LENGTH_LONG).show();
                                break;
                            case 3://BLUETOOTH
                                Toast.makeText(ctx,ctx.getResources().getText(R.string.ifnotsup).toString(),Toast.LENGTH_LONG).show();
                                break;
                            case 4://COM
                                Toast.makeText(ctx,ctx.getResources().getText(R.string.ifnotsup).toString(),Toast.LENGTH_LONG).show();

                                break;

                        }
                        break;
                    case 21:
                        switch (pref.getInt("printerif", 1)) {
                            case 1://USB
                                if (prtchready(ctx, pref))
                                    pl.printText(Print.canvasp);
                                break;
                            case 2://WIFI
                                Toast.makeText(ctx,ctx.getResources().getText(R.string.ifnotsup).toString(),Toast.LENGTH_LONG).show();
                                break;
                            case 3://BLUETOOTH
                                if (prtchready(ctx, pref))
                                    pl.printText(Print.canvasp);
                                break;
                            case 4://COM
                                Toast.makeText(ctx,ctx.getResources().getText(R.string.ifnotsup).toString(),Toast.LENGTH_LONG).show();

                                break;

                        }
                        break;


                    case 22:
                        switch (pref.getInt("printerif", 1)) {
                            case 1://USB
                                Toast.makeText(ctx,ctx.getResources().getText(R.string.ifnotsup).toString(),Toast.LENGTH_LONG).show();

                                break;
                            case 2://WIFI
                                Toast.makeText(ctx,ctx.getResources().getText(R.string.ifnotsup).toString(),Toast.LENGTH_LONG).show();
                                break;
                            case 3://BLUETOOTH
                                if (prtchready(ctx, pref))
                                    pl.printText(Print.canvasp);
                                break;
                            case 4://COM
                                Toast.makeText(ctx,ctx.getResources().getText(R.string.ifnotsup).toString(),Toast.LENGTH_LONG).show();

                                break;

                        }
                        break;

            }
				//Keep empty clear vars
                if (!opencd) {
                    if (multic){
                        prevcanvasp=canvasporig;
                        multic=false;
                    }
                    else
                        prevcanvasp = Print.canvasp;
                }
                else
                    opencd=false;
                Print.canvasp="";
               
			}
		}
	}

    int counter;
    volatile boolean stopWorker;
    /**
     * Monochrome pixels of the last image given to convertArgbToGrayscale, one bit per pixel in
     * row-major order (index y * width + x), where a set bit means a dark pixel. graphicsDataLoop
     * reads it.
     */
    BitSet dots;
    byte[] readBuffer;
    int readBufferPosition;
    /**
     * Width in pixels used for the text layout in createRasterCommand and for StarBitmap; the
     * model 3 path sets it to 576 before each render.
     */
    private static int printableArea = 576;

	String cs = "";
    SharedPreferences pref1;
    StarIOPort port = null;

    /**
     * Wraps data to the printer's column count and appends it to the buffer. A
     * TIPSActivity.pcolumns value of 32, 40, 42 or 48 picks a blank line of that width; any other
     * value keeps the default, which is the same as the 48-column case. The blank line is both the
     * wrap width and the source of padding.
     */
    public void addtext(int align,String data)
    {
        ArrayList<String> mydata = new ArrayList<String>();
        String bline="                                                ";
        switch (TIPSActivity.pcolumns)
        {
            case 32:
                bline="                                ";
                break;
            case 40:
                bline="                                        ";
                break;
            case 42:
                bline="                                          ";
                break;
            case 48:
                bline="                                                ";
                break;
        }
        // String.split drops trailing empty strings, so "a\n\n" gives one line, while leading and
        // inner blank lines are kept.
        String [] aux3=data.split("\n");
        for (int i=0;i<aux3.length;i++)
        {
            if (aux3[i].length()>bline.length())
            {
                // Number of pieces, ceil(length / width), computed in floating point by getdvalue,
                // which parses the width back from its string. For example, 70 chars at 32 columns
                // gives 2.1875, which rounds up to 3 pieces: chars 0-32, 32-64 and 64-70.
                int k = (int)Math.ceil(aux3[i].length()/getdvalue(bline.length()+"",1.0));
                for (int j=0;j<k;j++)
                {
                    try
                    {
                        mydata.add(aux3[i].substring(bline.length()*j,bline.length()*j+bline.length()));
                    }
                    catch (IndexOutOfBoundsException ie)
                    {
                        // The last piece of an overlong line is usually shorter than the width.
                        // Its two-index substring then throws, and this single-index form takes
                        // the rest of the line.
                        mydata.add(aux3[i].substring(bline.length()*j));
                    }
                }
            }
            else
                mydata.add(aux3[i]);
        }
        int aux1;
        switch (align)
        {
        // Align 1 centers the line with (width - length) / 2 spaces on each side, using integer
        // division. At 32 columns, a 10-char line gets 11 + 11 and fills 32 chars, while an
        // 11-char line gets 10 + 10 and fills 31. Pieces never exceed the width, so the pad is
        // never negative.
        case 1:

                for (int i=0;i<mydata.size();i++)
                {
                    aux1 = (bline.length() - mydata.get(i).length()) / 2;
                    mydata.set(i,bline.substring(0,aux1)+mydata.get(i)+bline.substring(0,aux1));
                }
            break;
        // Align 2 right-aligns each piece with width - length leading spaces. Any other align
        // value leaves pieces unpadded.
        case 2:

                for (int i=0;i<mydata.size();i++)
                {
                    aux1 = bline.length() - mydata.get(i).length();
                    mydata.set(i,bline.substring(0,aux1).concat(mydata.get(i)));
                }

            break;
        }
        for (int i=0;i<mydata.size();i++)
        {
            Print.canvasp += mydata.get(i)+"\n";
        }
    }

    /**
     * Appends data plus a newline with no wrapping or padding, so lines wider than the printer are
     * left to the printer.
     */
    public void addtextlp(String data)
    {
        Print.canvasp += data+"\n";

    }

    public void clearcp()
    {
        Print.canvasp = "";
    }

    /**
     * Appends one CR LF per line. A count of zero or below appends nothing.
     */
    public void printbl(int lines)
    {
        for (int i =0;i<lines;i++)
        {
            Print.canvasp += "\r\n";
        }
    }

	/**
	 * Only appends to the buffer; nothing is sent until FlushPrint. The number of feed lines comes
	 * from a string preference with default "2", parsed by checkint, so a value that is not a
	 * number gives zero lines. The model-specific text follows the feeds.
	 */
	public void cutpaper(Context ctx,SharedPreferences pref)
	{
        printbl(checkint(pref.getString("", "2")));
        switch (pref.getInt("printermod",0))
        {
            case 0:
                Print.canvasp += "";
                break;
            case 1:
                break;
            case 2:
                Print.canvasp +="";
                break;
            case 3:
                Print.canvasp +="";
                break;
            case 4:
                Print.canvasp +="";
                break;
            case 5:
                Print.canvasp +="";
                break;
            case 6:
                Print.canvasp +="";
                break;
            case 7:
                break;
            case 8:
                break;
            case 9:
                break;
            case 10:
                break;
            case 11:

                break;
            case 12:

                break;
            case 13:

                break;
            case 14:
                Print.canvasp +="";
                break;
            case 15:
                Print.canvasp +="";
                break;
            case 16:
            break;
            case 17:


                break;
            case 18:

                break;
            case 19:
                break;
            case 20:
                Print.canvasp +="";
                break;
            case 21:
                break;
            case 22:
                break;

        }

		
	}

	/**
	 * Appends a model-specific sequence to the buffer and does not send it. Here printermod is
	 * read with a default of 1, while FlushPrint reads it with a default of 0, so with no stored
	 * value the two pick different cases.
	 */
	public void opencd(Context ctx,SharedPreferences pref)
	{
		switch (pref.getInt("printermod",1))
        {
            case 0:
                Print.canvasp += "";
                break;
            case 1:
                break;
            case 2:
                Print.canvasp += "";
                break;
            case 3:
                Print.canvasp += "";
                break;
            case 4:
                Print.canvasp +="";
                break;
            case 5:
                Print.canvasp += "";
                break;
            case 6:
                Print.canvasp += "";
                break;
            case 7:
                break;
            case 8:
                Print.canvasp += "";
                break;
            case 9:
                break;
            case 10:
                break;
            case 11:
                break;
            case 12:
                break;
            case 13:

                break;
            case 14:
                Print.canvasp += "";
                break;
            case 15:
                Print.canvasp += "";
                break;
            case 16:
                Print.canvasp += "";
            break;
            case 17:
                Print.canvasp += "";
                break;
            case 18:
                Print.canvasp += "";

                break;
            case 19:
                break;
            case 20:


                break;
            case 21:
                break;
        }
	}

	/**
	 * Appends barcode commands for bc to the buffer. tofcode picks between two forms in several
	 * models, and model 7 appends a centered text notice from resources in place of a barcode.
	 */
	public void PrintBarCode(Context ctx,SharedPreferences pref,String bc,int tofcode)
	{
        String strcod;
		switch (pref.getInt("printermod",1))
		{
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
            case 11:
            case 14:
            case 15:
            case 16:
            case 18:
            case 19:
            case 20:
                Print.canvasp += "";
                if (tofcode==0)
                    Print.canvasp += "" + bc + (char)0x00;
                else
                    Print.canvasp += "" + bc + (char)0x00;
                break;
            case 7:
                addtext(1, ctx.getResources().getText(R.string.prnsfbc).toString());
                break;
            case 9:
            case 10:
                Print.canvasp += "";
                Print.canvasp += "";
                // Models 9 and 10 write the code length as a single char before the data, so
                // "12345" is preceded by the char with value 5.
                if (tofcode==0)
                    Print.canvasp += "" + (char)bc.length() + bc;
                else
                    Print.canvasp += "" + (char)bc.length() + bc;
                break;
            // Models 12 and 13 draw the barcode as a 384 by 120 bitmap, with type argument 1 here
            // against 2 for QR in PrintQrCode, and append the text that pl.printImage1 returns.
            // PrintService.imageWidth is set to 48 first. If the bitmap is null, nothing is
            // appended.
            case 12:
            case 13:
                PrintService.imageWidth=48;
                btMap=BarcodeCreater.creatBarcode(ctx, bc, 384, 120, true, 1);
                if (btMap != null) {
                    if (pl == null) {
                        pl = PrinterClassFactory.create(pref.getInt("printerif", 1), ctx, mhandler, handler);
                    }
                    Print.canvasp += pl.printImage1(btMap);
                }

                break;
            case 17:
                // With tofcode 0 the quoted type "128" goes into the command; any other value
                // leaves that part empty. The line always ends with bc and a newline.
                if (tofcode==0) {
                    strcod="\"128\"";
                }
                else
                    strcod="";
                Print.canvasp += ""+strcod+""+bc+"\n";
                break;
            case 21:
                // Model 21 writes a block of "! U1" lines: center, barcode text on, the barcode
                // itself with bc, then barcode text off, with each line ended by CR LF (chars 0x0D
                // 0x0A).
                Print.canvasp +="! U1 CENTER\r\n! U1 BARCODE-TEXT 0 0 10 \r\n! U1 BARCODE 128 1 2 50 10 10 "+bc+(char)0x0D+(char)0x0A+"! U1 BARCODE-TEXT OFF"+(char)0x0D+(char)0x0A;
                break;
            case 22:
                Print.canvasp += "";
                Print.canvasp += "";

                // For model 22 with tofcode 0, a one-character code is padded with a leading '0',
                // so "7" is sent as "07" with a length char of 2.
                if (tofcode==0) {
                   if (bc.length()==1)
                       bc="0"+bc;

                    Print.canvasp += ""+(char)bc.length()+bc+"\n";


                }
                else
                {
                    Print.canvasp += ""+(char)bc.length()+bc+"\n";

                }
                break;
		}
		
	}
	
	/**
	 * Appends QR code commands for bc to the buffer. Models without QR support get a centered text
	 * notice, and model 21 gets nothing.
	 */
	public void PrintQrCode(Context ctx,SharedPreferences pref,String bc)
	{
		int lsb,msb;
		switch (pref.getInt("printermod",1))
		{
            case 0:
            case 1:
            case 2:
            case 3:
            case 5:
            case 7:
            case 8:
            case 11:
            case 18:
                addtext(1, ctx.getResources().getText(R.string.prnsfqrc).toString());
            break;
            case 9:
            case 10:
                // The length field counts bc plus 3, split into a low and a high byte. For
                // example, 300 chars gives 303, so lsb is 47 and msb is 1, since 303 = 1 * 256 +
                // 47. All three blocks reuse this same pair.
                lsb=(bc.length()+3)%256;
                msb=(bc.length()+3)/256;
                Print.canvasp += ""+(char)lsb+(char)msb+'1'+'C'+(char)(6);
                Print.canvasp += ""+(char)lsb+(char)msb+'1'+'P'+'0'+bc;
                Print.canvasp += ""+(char)lsb+(char)msb+'1'+'Q'+'0';
                break;
            case 4:
            case 6:
            case 14:
            case 16:
            case 20:
                lsb=(bc.length()+3)%256;
                msb=(bc.length()+3)/256;
                // The module size is TIPSActivity.qrcsize written as one char ahead of the data
                // block.
                Print.canvasp += ""+(char)TIPSActivity.qrcsize;
                Print.canvasp += "";
                Print.canvasp += ""+(char)lsb+(char)msb+'1'+'P'+'0'+bc;
                Print.canvasp += "";
                break;
            case 12:
            case 13:
                // Same bitmap path as barcodes in models 12 and 13, with type argument 2 for QR.
                PrintService.imageWidth=48;
                btMap=BarcodeCreater.creatBarcode(ctx, bc, 384, 120, true, 2);
                if (btMap != null) {
                    if (pl == null) {
                        pl = PrinterClassFactory.create(pref.getInt("printerif", 1), ctx, mhandler, handler);
                    }
                    Print.canvasp += pl.printImage1(btMap);
                }
                break;
            case 15:
                // Model 15 counts only bc in its length field, without the extra 3, and ends the
                // data with CR LF.
                lsb=(bc.length())%256;
                msb=(bc.length())/256;
                Print.canvasp += "";
                Print.canvasp += "";
                Print.canvasp += ""+(char)lsb+(char)msb+bc+(char)0x0d+(char)0x0a;
                Print.canvasp += "";
                break;
            case 17:
                Print.canvasp += ""+bc+"\n";
                break;
            case 21:

            break;
            case 22:
                lsb=(bc.length()+3)%256;
                msb=(bc.length()+3)/256;
                Print.canvasp += ""+(char)TIPSActivity.qrcsize;
                Print.canvasp += "";
                Print.canvasp += ""+(char)lsb+(char)msb+'1'+'P'+'0'+bc;
                Print.canvasp += "";
                break;
        }
		
	}

	/**
	 * Adds an image to the buffer. A null img only shows the "filenotfound" toast. Otherwise a
	 * boolean preference picks PrintService.imageWidth 48 or 72, and the image is always converted
	 * to the dots bitmap, even for models that do not read it. m is 1, and nh and nl split the
	 * width into a high and a low byte; for example, 300 pixels gives nh 1 and nl 44.
	 */
	public void print_imagebmp(Context ctx,Bitmap img, SharedPreferences pref)
	{
        Bitmap lbm;

        if (img!=null) {
            if (pref.getBoolean("", false))
                PrintService.imageWidth=48;
            else
                PrintService.imageWidth=72;
            lbm=img;
            int h = lbm.getHeight();
            int w = lbm.getWidth();
            convertArgbToGrayscale(lbm);
            int m = 0x01;
            int nh = w/256;
            int nl = w%256;
            switch (pref.getInt("printermod", 1))
            {
                case 0:
                case 1:
                case 2:
                case 3:
                case 8:
                    addtext(1, ctx.getResources().getText(R.string.prnsfimg).toString());

                    break;
                case 4:
                case 5:
                case 6:
                case 7:
                case 11:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                    // graphicsDataLoop appends to canvasp itself, so its return value is not
                    // needed here.
                    graphicsDataLoop(m,nh,nl,h,w, pref);

                    break;
                // Models 9 and 12 use width 48 and model 10 uses 72, overriding the value set
                // above. These paths call prtchready while the job is being built, so they may
                // open and connect the printer, and the image is added only if the connection
                // succeeds.
                case 9:
                case 12:
                    PrintService.imageWidth=48;
                    if (pl == null) {
                        pl = PrinterClassFactory.create(pref.getInt("printerif", 1), ctx, mhandler, handler);
                    }
                    if (prtchready(ctx, pref))
                        Print.canvasp += pl.printImage1(img);
                    break;
                case 10:
                    PrintService.imageWidth=72;
                    if (pl == null) {
                        pl = PrinterClassFactory.create(pref.getInt("printerif", 1), ctx, mhandler, handler);
                    }
                    if (prtchready(ctx, pref))
                        Print.canvasp += pl.printImage1(img);
                    break;
            }
        } else {


            Toast.makeText(ctx,ctx.getResources().getText(R.string.filenotfound).toString(),Toast.LENGTH_LONG).show();
        }
	}
	
    /**
     * Encodes the bitmap as JPEG at quality 70 and returns the encoded bytes.
     */
    public byte[] getBytesFromBitmap(Bitmap bitmap) {
	    ByteArrayOutputStream stream = new ByteArrayOutputStream();
	    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
	    return stream.toByteArray();
	}



    /**
     * Returns 0 for any text that does not parse as an int. Integer.parseInt also throws
     * NumberFormatException for null, so null gives 0 as well.
     */
    private int checkint(String myns) {
        int myNum = 0;
        try
        {
        myNum = Integer.parseInt(myns);
        } catch(NumberFormatException nfe) {
    }
        return myNum;
    }

    /**
     * Boxes each byte, looping over the destination's length, so cpyArray must not be longer than
     * srcArray.
     */
    private static void CopyArray(byte[] srcArray, Byte[] cpyArray) {
        for (int index = 0; index < cpyArray.length; index ++) {
            cpyArray[index] = srcArray[index];
        }
    }

    /**
     * Renders text as a raster image and returns the bytes StarBitmap makes from it. StaticLayout
     * wraps the text at printableArea pixels and breaks it at each newline, the bitmap is as tall
     * as the laid-out text, and the text is drawn in black on white. The typeface is monospace
     * with the given style, and the default typeface is used if creating it throws.
     */
    private static byte[] createRasterCommand(String printText, int textSize, int bold) {

        Paint paint = new Paint();
        Bitmap bitmap;
        Canvas c;
        StarBitmap starbitmap;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        Typeface typeface;

        try {
            typeface = Typeface.create(Typeface.MONOSPACE, bold);
        }catch (Exception e)    {
            typeface = Typeface.create(Typeface.DEFAULT, bold);
        }

        paint.setTypeface(typeface);
        paint.setTextSize(textSize);
        paint.setLinearText(true);

        TextPaint textpaint = new TextPaint(paint);
        textpaint.setLinearText(true);

        StaticLayout staticLayout = new StaticLayout(printText, textpaint, printableArea, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
        int height = staticLayout.getHeight();

        // Layout.getWidth returns the width the layout was built with, so the bitmap is
        // printableArea pixels wide.
        bitmap = Bitmap.createBitmap(staticLayout.getWidth(), height, Bitmap.Config.RGB_565);
        c = new Canvas(bitmap);
        c.drawColor(Color.WHITE);
        c.translate(0, 0);
        staticLayout.draw(c);

        starbitmap = new StarBitmap(bitmap, false, printableArea);

        return starbitmap.getImageRasterDataForPrinting(true);
    }

    /**
     * Unboxes each element into a new array; a null element in the list would throw when unboxed.
     */
    private static byte[] convertFromListByteArrayTobyteArray(List<Byte> ByteArray) {
        byte[] byteArray = new byte[ByteArray.size()];

        for (int index = 0; index < byteArray.length; index ++) {
            byteArray[index] = ByteArray.get(index);
        }

        return byteArray;
    }

    /**
     * Opens the port with a 10000 ms timeout and waits 100 ms. It checks for offline before
     * writing, writes every byte, and checks cover, paper and offline afterwards. Any
     * StarIOPortException, including those thrown here, appears in an AlertDialog titled
     * "Failure", so context must be able to show a dialog. The port is released in finally, and
     * errors during release are ignored.
     */
    private static void sendCommand(Context context, String portName, String portSettings, ArrayList<Byte> byteList) {

        StarIOPort port = null;
        try {
            port = StarIOPort.getPort(portName, portSettings, 10000, context);

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }

            StarPrinterStatus status = port.beginCheckedBlock();

            if (status.offline) {
                throw new StarIOPortException("A printer is offline");
            }

            byte[] commandToSendToPrinter = convertFromListByteArrayTobyteArray(byteList);
            port.writePort(commandToSendToPrinter, 0, commandToSendToPrinter.length);

            status = port.endCheckedBlock();

            if (status.coverOpen) {
                throw new StarIOPortException("Printer cover is open");
            } else if (status.receiptPaperEmpty) {
                throw new StarIOPortException("Receipt paper is empty");
            } else if (status.offline) {
                throw new StarIOPortException("Printer is offline");
            }
        } catch (StarIOPortException e) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setNegativeButton("", null);
            AlertDialog alert = dialog.create();
            alert.setTitle("Failure");
            alert.setMessage(e.getMessage());
            alert.show();
        } finally {
            if (port != null) {
                try {
                    StarIOPort.releasePort(port);
                } catch (StarIOPortException e) {
                }
            }
        }
    }

    /**
     * The part count is ceil(len / partLength) in integer arithmetic. For example, length 10 and
     * parts of 4 give 13 / 4 = 3 parts: [0,4), [4,8) and [8,10). An empty string gives an empty
     * array, and partLength must be above zero, or the division throws ArithmeticException.
     */
    public String[] splitInParts(String s, int partLength) {
        int len = s.length();

        // Number of parts
        int nparts = (len + partLength - 1) / partLength;
        String parts[]= new String [nparts];

        // Break into parts
        int offset= 0;
        int i = 0;
        while (i < nparts) {
            parts[i] = s.substring(offset,Math.min(offset + partLength,len));
            offset += partLength;
            i++;
        }

        return parts;
    }

	/**
	 * Turns dots into stripes 8 pixel rows tall and appends them to canvasp, returning the whole
	 * buffer. Each stripe is the chars m, nl and nh, then one char per column whose bits hold that
	 * column's 8 pixels with the top row in bit 7, then '\n'.
	 */
	private String graphicsDataLoop(int m, int nh, int nl, int h, int w, SharedPreferences pref)
	{
        // dots holds rows of the image's full width; a narrowed w prints each row's left part
        int rowlen = w;
        // When the boolean preference is set, widths over 450 are narrowed to 450 and nh and nl
        // are recomputed from the new width.
        if (pref.getBoolean("", false))
        {

            if (w>450)
            {
                w=450;
            }
            else if (w>638)
            {
                w=638;
            }
            nh=w/256;
            nl=w%256;
        }
        int x;
        String canvasp1;
        int offset = 0;

        Print.canvasp += "";
        while (offset < h){
            // each stripe starts with the mode and width bytes
            canvasp1 = ""+(char)m+(char)nl+(char)nh;

            for (x = 0; x < w; ++x) {

                // for each stripe
                char slice = 0;
                for (int b = 0; b < 8; ++b) {
                    // offset only takes multiples of 8, so (offset / 8) * 8 equals offset. For
                    // example, a dark pixel at row 10, column 3 of a 100-wide image falls in the
                    // stripe with offset 8 at b = 2, reads index 10 * 100 + 3 = 1003, and sets bit
                    // 1 << 5 of that column's char.
                    int y = (((offset / 8) * 8) + b);
                    // scan lines
                    int i = (y * rowlen) + x; // 0 - based
                    boolean v = false;
                    // BitSet.length() is one past the highest set bit, so trailing light pixels
                    // and the rows past the image height in the last stripe read as unset, which
                    // means white.
                    if (i < dots.length()) {
                        v = dots.get(i);

                    }
                    slice |= (char) ((v ? 1 : 0) << (7 - b));

                }
                canvasp1 += slice;

            }
            offset += 8;
            Print.canvasp+=canvasp1+'\n';

        }
        Print.canvasp+="";
        return Print.canvasp;
	}

    private String graphicsDataLoop1(int m, int nh, int nl, int h, int w, SharedPreferences pref)
    {
        if (pref.getBoolean("", false))
        {

            if (w>450)
            {
                w=450;
            }
            else if (w>576)
            {
                w=576;
            }
        }

        Print.canvasp+="";
        nh=h/256;
        nl=h%256;
        long l=w*h;
        long datac=38836;
        canvasp+="";
        for (long q=0;q<(datac);q++)
        {
            canvasp+=""+(char)0xff;

        }
        canvasp+="";
        return Print.canvasp;
    }

    /**
     * Parses val as a double and returns def if it does not parse. Double.parseDouble throws
     * NullPointerException rather than NumberFormatException for null, so val must not be null.
     */
    public Double getdvalue(String val, Double def)
    {
        Double resp=0.0;
        try
        {
            resp = Double.parseDouble(val);
        }
        catch(NumberFormatException nfe)
        {
            resp=def;
        }

        return  resp;
    }

    /**
     * Same striping as the overload above, but it always uses the full width w as both the column
     * count and the row stride in dots.
     */
    private String graphicsDataLoop(int m, int nh, int nl, int h, int w)
	{
        int x;
        String canvasp1;
        int offset = 0;


        canvasp += "";

        while (offset < h){
            // each stripe starts with the mode and width bytes
            canvasp1 = ""+(char)m+(char)nl+(char)nh;


            for (x = 0; x < w; ++x) {

                // for each stripe
                char slice = 0;
                for (int b = 0; b < 8; ++b) {
                    int y = (((offset / 8) * 8) + b);
                    // scan lines
                    int i = (y * w) + x; // 0 - based
                    boolean v = false;
                    if (i < dots.length()) {
                        v = dots.get(i);

                    }
                    slice |= (char) ((v ? 1 : 0) << (7 - b));

                }
                canvasp1 += slice;

            }

            offset += 8;
            canvasp+=canvasp1+'\n';

        }
        canvasp+="";
        return canvasp;
	}
	
    /**
     * Rebuilds dots from the bitmap, one bit per pixel in row-major order. Luminance is 0.299 R +
     * 0.587 G + 0.114 B truncated to an int, and values below 155 count as dark. For example, pure
     * red gives 76 and is dark, while a gray of 160 is light. Alpha is ignored, so a transparent
     * black pixel counts as dark.
     */
    private void convertArgbToGrayscale(Bitmap bmpOriginal)
	{        
        int width, height, R, G, B, pixel;        
        int k=0;
        dots = new BitSet();
        width = bmpOriginal.getWidth();
         height = bmpOriginal.getHeight();
        
        for(int y = 0; y < height; ++y) {
            for(int x = 0; x < width; ++x) {
            	try {
            		// get one pixel color
                    pixel = bmpOriginal.getPixel(x, y);
                    //retrieve color of all channels
                    R = Color.red(pixel);
                    G = Color.green(pixel);
                    B = Color.blue(pixel);
                    // take conversion up to one single value by calculating
                    //  pixel intensity.
                    R=(int) (0.299 * R + 0.587 * G + 0.114 * B);

                    if(R < 155){
                    	dots.set(k);
                    }
                	k++;
					
				} catch (Exception e) {
					// On any exception, the bits set so far are kept and the rest of the image
					// stays unset.
					Log.e(TAG, e.toString());
					return;
				}
            }
        }
	}

    /**
     * Makes sure pl exists, is open and is connected, and returns whether printing can go ahead.
     * It may block the calling thread for about 2.5 seconds.
     */
    public boolean prtchready(Context ctx,SharedPreferences pref) {
        boolean lresp;
        String errmes = "";
        String device="";
        int portn=9100;
        lresp = true;
        // USB and Bluetooth connect to the "printerbd" value. WiFi uses "printerip" and the
        // "printerport" number, and a port that is zero or not a number falls back to 9100. An
        // interface outside 1 to 4 leaves the message and device empty, with port 9100.
        switch (pref.getInt("printerif", 1)) {
            case 1://USB
                errmes=ctx.getResources().getString(R.string.nousbif);
                device=pref.getString("printerbd","");
                break;
            case 2:
                errmes=ctx.getResources().getString(R.string.nowifiif);
                device=pref.getString("printerip","");
                portn=checkint(pref.getString("printerport","9100"));
                if (portn==0)
                    portn=9100;
                break;
            case 3:
                errmes=ctx.getResources().getString(R.string.nobluettothif);
                device=pref.getString("printerbd","");
                break;
            case 4:
                errmes=ctx.getResources().getString(R.string.nors232if);
                device=pref.getString("","");
                break;
        }
        if (pl == null)
        {
            pl = PrinterClassFactory.create(pref.getInt("printerif", 1), ctx, mhandler, handler);
        }
        // A missing device shows the interface's error toast and makes the result false, but
        // opening and connecting are still tried.
        if (!pl.HasDevice(ctx)) {

            Toast.makeText(ctx, errmes, Toast.LENGTH_SHORT).show();
            lresp = false;
        }
        if (!pl.IsOpen()) {
            pl.open(ctx);
        }
        // State 3 is treated as connected. If the connection is not yet up, connect is called and
        // the state is polled five times, 500 ms apart. The result is false if the state is still
        // not 3 after that.
        if (pl.getState() != 3) {
            pl.connect(device,portn);
            int waiti = 5;
            // wait up to five half-second intervals for the connection
            while (waiti != 0 && pl.getState() != 3) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                waiti--;
            }
            if (pl.getState() != 3)
                lresp = false;
        }
        return lresp;
    }

    /**
     * Scales bm to exactly newWidth by newHeight, with independent factors for each axis and no
     * filtering. For example, 800 by 600 to 384 by 288 scales both axes by 0.48.
     */
    public Bitmap resizeImage(Bitmap bm, int newWidth ,int newHeight)
    {
        int width = bm.getWidth();

        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix,false);
    }

    /**
     * Shows a short toast through the application context App.context, so it needs no Activity;
     * the handlers above use it for printer status.
     */
    private static void ShowMsg(String msg) {
        Toast.makeText(App.context, msg, Toast.LENGTH_SHORT).show();
    }

}
