/*
 * Drives a Bluetooth receipt printer through the Bixolon library and prints queue tickets,
 * appointment slips, payment receipts and a payment report. An instance sets up the printer with
 * setHandelBixolon and keeps a one-second discovery loop running. The printer object itself is a
 * single static field that every static print method uses. Each public static print entry point
 * runs its builder on an AsyncTask. The builder reads labels and layout switches from
 * SetParameter, GlobalSharePref and SharePrefUtils, then sends text, bitmaps, line feeds, a paper
 * cut and a drawer kick. Some blocks are first drawn with Android layouts, turned into bitmaps by
 * setRenderXML, and printed as images.
 */
package queq.hospital.counter.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bixolon.printer.BixolonPrinter;
import com.orhanobut.hawk.Hawk;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import queq.hospital.counter.R;
import queq.hospital.counter.helper.BluetoothUtil;
import queq.hospital.counter.helper.ConvertKt;
import queq.hospital.counter.helper.CuteR;
import queq.hospital.counter.helper.ImageFile;
import queq.hospital.counter.helper.SetParameter;
import queq.hospital.counter.packagemodel.MCommentRoom;
import queq.hospital.counter.packagemodel.MasterLanguageList;
import queq.hospital.counter.responsemodel.MQueueSocket;
import queq.hospital.counter.responsemodel.PrintReportPaymentResponse;
import queq.hospital.counter.responsemodel.SubmitResponse;
import queq.hospital.counter.utils.GlobalSharePref;
import queq.hospital.counter.utils.SharePrefUtils;
import queq.hospital.counter.utils.UtilExtensionsKt;

import timber.log.Timber;

/**
 * Instances hold only discovery state, while the printer handle is static. A call to
 * setHandelBixolon or disconnect on any instance therefore changes the printer seen by every other
 * instance and by all the static print methods.
 */
public class BixolonPrinterApi {


    /**
     * Holds whatever list setPairedPrinters last stored; nothing in this class fills it, and
     * getPairedPrinters returns that same list object.
     */
    private List<String> pairedPrinters = new ArrayList<>();
    private Context context;
    /**
     * The handler on which rConnect reposts itself once a second. It is made in the constructor
     * with the no-argument Handler constructor, which binds to the calling thread's Looper, so the
     * constructor has to run on a thread that has one, such as the main thread.
     */
    private Handler handlerFindBluetooth;

    private static String urlBannerQR = "http://survey.example/quiz-opd.html";

    public BixolonPrinterApi(Context context) {
        this.context = context;
        if (handlerFindBluetooth != null)
            handlerFindBluetooth.removeCallbacks(rConnect);
        // Handler() without arguments throws if the current thread has no Looper, so constructing
        // this class on a plain worker thread fails here.
        handlerFindBluetooth = new Handler();
        // Bluetooth is started when the object is built, but printer discovery begins only after
        // setHandelBixolon creates the printer and posts rConnect.
        BluetoothUtil.startBluetooth();
    }

    private static final String TAG = "BixolonPrinterApi";

    /**
     * The one printer connection shared by all instances and all static builders. Null means it
     * has not been set up yet or disconnect cleared it. The top-level builders (printAppointment,
     * printQReportPayment, printPayment, print, printAutoSelf) check it first and print nothing
     * when it is null.
     */
    private static BixolonPrinter bixolonPrinterApi;



    /**
     * Creates the shared printer with library logging switched on and schedules the discovery
     * loop. It must run before any print call or before connect, because those read the static
     * field it sets. Calling it again replaces the printer object for every instance.
     */
    void setHandelBixolon(Handler handelBixolon) {

        BixolonPrinter.printLog(true);
         // The library gets the caller's handler and the main looper. The caller's handler is
         // where this app expects the printer's messages, so callers own that handler and its
         // message handling.
         bixolonPrinterApi = new BixolonPrinter(context, handelBixolon, Looper.getMainLooper());
        // The first run of rConnect goes on the caller's handler. Every later run reposts itself
        // on handlerFindBluetooth, so after the first tick the loop no longer depends on the
        // caller's handler.
        handelBixolon.postAtTime(rConnect, 5000);

    }


    /**
     * Counts discovery scans in the current cycle. rConnect scans while the count is under 20,
     * then spends one tick resetting it to 0. A full cycle is 20 scans plus one idle tick, about
     * 21 seconds at the one-second repost. The field is package-private and is changed only by
     * rConnect.
     */
    int action = 0;
    /**
     * The discovery loop. While the shared printer exists, each tick may scan and then reposts
     * itself one second later. Once disconnect has set the printer to null, the next tick resets
     * the counter and removes pending runs instead of reposting, which ends the loop until
     * setHandelBixolon posts it again.
     */
    private final Runnable rConnect = new Runnable() {
        @Override
        public void run() {
            if (bixolonPrinterApi != null) {

                // Worked cycle: ticks 1 to 20 see action 0 to 19, each calls findBluetoothPrinters
                // and increments; tick 21 sees 20, scans nothing and sets action back to 0.
                if (action < 20) {
                    bixolonPrinterApi.findBluetoothPrinters();
                    action += 1;
                } else {
                    action = 0;
                }
                // The repost sits outside the scan and reset branches, so it happens on every tick
                // while the printer exists; only the null path below stops the loop.
                handlerFindBluetooth.postDelayed(this, 1000);
            } else {
                if (bixolonPrinterApi != null) {

                    bixolonPrinterApi.disconnect();
                }
                action = 0;
                // Removing callbacks clears any rConnect already queued on handlerFindBluetooth,
                // and this run does not repost, so nothing is left scheduled.
                handlerFindBluetooth.removeCallbacks(rConnect);

            }
        }
    };

    /**
     * Reconnects with the library's no-argument connect. It does nothing when the printer was
     * never created or was cleared by disconnect, so after disconnect a new setHandelBixolon call
     * is needed before resume has any effect.
     */
    public void resume() {
        if (bixolonPrinterApi != null) {

            bixolonPrinterApi.connect();
        }
    }

    /**
     * Closes the connection if there is one and then drops the shared reference. After that, every
     * builder becomes a no-op and rConnect stops on its next tick.
     */
    public void disconnect() {
        if (bixolonPrinterApi != null) {

            bixolonPrinterApi.disconnect();
        }
        // The field is cleared even when it was already null, so a second disconnect call does
        // nothing more.
        bixolonPrinterApi = null;
    }

    public List<String> getPairedPrinters() {
        return pairedPrinters;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to it show through
     * getPairedPrinters.
     */
    public void setPairedPrinters(List<String> pairedPrinters) {
        this.pairedPrinters = pairedPrinters;
    }




    /**
     * Queues a queue ticket for background printing; splitName is handed to print as the customer
     * name and printed under the room when the show-name setting is on. All Bluetooth writes and
     * the 150 ms sleeps in the layout methods run on the task thread.
     */
    public static void printQueue(Context context, SubmitResponse submitQueue, String dateTime, String hnCode, String splitName, String cusType) {
        // AsyncTask.execute runs tasks one at a time on a shared serial executor, so two jobs
        // started back to back finish in order and do not interleave their commands on the shared
        // printer.
        new AsyncTask<Void, Integer, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                // InterruptedException can only come from Thread.sleep in the layout methods; it
                // is printed to the log and the task still returns normally.
                try {
                    print(context, submitQueue, hnCode, splitName, cusType);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // The result is always true and onPostExecute ignores it, so the caller gets no
                // signal whether anything was printed, for example when the printer was null.
                return true;
            }


            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);

            }


        }.execute();
    }

    /**
     * Same background wrapper as printQueue, here for a payment receipt built by printPayment from
     * a socket message; the number of copies comes from the payment print amount setting.
     */
    public static void printQueuePayment(Context context, MQueueSocket queuePayment) {
        new AsyncTask<Void, Integer, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    printPayment(context, queuePayment);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                return true;
            }


            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);

            }


        }.execute();
    }

    /**
     * Background wrapper for printAutoSelf, which prints a queue ticket from a socket message and
     * takes its copy count from the auto-from-self setting instead of the normal print amount.
     */
    public static void printQueueAutoFromSelf(Context context, MQueueSocket mQueuePQC) {
        new AsyncTask<Void, Integer, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    printAutoSelf(context, mQueuePQC);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                return true;
            }


            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);

            }


        }.execute();
    }

    /**
     * Background wrapper for printQReportPayment, the summary of payment transactions; a null
     * response prints nothing.
     */
    public static void printReportPayment(Context context, PrintReportPaymentResponse queueReportPayment) {
        new AsyncTask<Void, Integer, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    printQReportPayment(context, queueReportPayment);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                return true;
            }


            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);

            }


        }.execute();
    }

    /**
     * Background wrapper for printAppointment. appointDate is read as dd/MM/yyyy, appointTime is
     * printed as given, and appointment_id is appended to the fixed QR address.
     */
    public static void printQueueAppointment(Context context, String appointDate, String appointTime, String hnCode, String fcDetail, String appointment_id) {
        new AsyncTask<Void, Integer, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    printAppointment(context, appointDate, appointTime, hnCode, fcDetail, appointment_id);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                return true;
            }


            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);

            }


        }.execute();
    }

    /**
     * Prints one appointment slip in this order: hospital logo, optional department, appointment
     * heading, date, time, the rendered QR comment block, a rule, print time, optional user name,
     * app logo, and the HN block chosen by the print-ref setting. It then feeds, cuts and kicks
     * the drawer. Unlike the queue builders it prints exactly one copy. It does nothing when
     * appointDate is null or the printer is not set up.
     */
    private static void printAppointment(Context context, String appointDate, String appointTime, String hnCode, String fcDetail, String appointment_id) throws InterruptedException {
        if (appointDate != null && bixolonPrinterApi != null) {
            Timber.d(TAG, "print start");
            Timber.d(TAG, "print start");
            // txtHNCode is the HN label that the HN block matches against the start of hnCode to
            // decide whether to add the label in front.
            String txtHNCode = "";
            String txt_queue = "";
            String txt_currentQ = "";

            // This loop has no break, so only the last language entry decides. If its code is th,
            // the labels come from the print language file, otherwise from the display language
            // file. With an empty language list the labels stay empty, and since every string
            // starts with the empty string, hnCode is then always treated as already labelled.
            for (MasterLanguageList lang : GlobalSharePref.INSTANCE.getMasterConfigFile().getLang()) {
                if (lang.getCode().equals("th")) {
                    txtHNCode = GlobalSharePref.INSTANCE.getLanguageConfigFilePrint().getCheck_q_page().getTxt_hn();
                    txt_queue = GlobalSharePref.INSTANCE.getLanguageConfigFilePrint().getCard_queue().getPrint_queue_before();
                    txt_currentQ = GlobalSharePref.INSTANCE.getLanguageConfigFilePrint().getCard_queue().getPrint_txt_queue();
                }else {
                    txtHNCode = GlobalSharePref.INSTANCE.getLanguageConfigFile().getCheck_q_page().getTxt_hn();
                    txt_queue = GlobalSharePref.INSTANCE.getLanguageConfigFile().getCard_queue().getPrint_queue_before();
                    txt_currentQ = GlobalSharePref.INSTANCE.getLanguageConfigFile().getCard_queue().getPrint_txt_queue();
                }

            }



            // logoPrinterBitmap supplies the hospital logo printed at width 335 at the top of the
            // slip.
            Bitmap resLogoHos = new ImageFile().logoPrinterBitmap();

            // The HN barcode encodes hnCode as passed in, including any label in front. The queue
            // builders strip the label before encoding.
            Bitmap bitmap = CuteR.ProductNormalBarcode(hnCode, 300, 50);
            Bitmap resLogoQ = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_q);
            // The QR encodes the fixed address followed by appointment_id. Java string
            // concatenation turns a null id into the text null rather than failing.
            Bitmap bmAdsQR = CuteR.ProductNormal("https://portal.example/QRPortal?id=" + appointment_id, false, Color.BLACK);

            String patternClientDate = "dd/MM/yyyy";
            Date date = new Date();
            // A date that does not parse as dd/MM/yyyy is only logged, and date keeps its initial
            // value of now. The slip then shows the printing day rather than stopping.
            try {
                SimpleDateFormat formatClientDate = new SimpleDateFormat(patternClientDate);
                date = formatClientDate.parse(appointDate);

            } catch (ParseException e) {
                e.printStackTrace();
            }

            // d MMM yyyy prints the day without a leading zero, a short month name in the device's
            // default locale, and a four-digit year.
            SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy");
            String dateTime = sdf.format(date);
            String langCode = "";

            // Only a th print language adds the fixed Thai suffix after times; any other code,
            // including empty, adds nothing.
            if (GlobalSharePref.INSTANCE.getPrintLangCode().equals("th")) {
                langCode = " น.";
            } else {
                langCode = "";
            }


            // Each receipt sets the font before its first output, because the printer keeps font
            // state from whatever was printed before.
            bixolonPrinterApi.setSingleByteFont(34);
            //Hospital logo
            bixolonPrinterApi.lineFeed(1, false);
            bixolonPrinterApi.printBitmap(resLogoHos, 1, 335, 40, false);
            bixolonPrinterApi.lineFeed(1, false);


            // With the department setting on, the last chosen department replaces fcDetail when it
            // is not empty. A space followed by an opening parenthesis becomes a line break, so
            // the bracketed part prints on its own line. Example: Medicine (Clinic) prints as
            // Medicine, then (Clinic).
            if (SetParameter.INSTANCE.getReceiptShowDepartment()) {
                if (!GlobalSharePref.INSTANCE.getLastDepartment().equals("")) {
                    fcDetail = GlobalSharePref.INSTANCE.getLastDepartment();
                }
                // indexOf greater than 0 skips text that starts with a parenthesis. The replace
                // also needs a space before the parenthesis, so Medicine(Clinic) stays on one
                // line.
                if (fcDetail.indexOf("(") > 0) {
                    fcDetail = fcDetail.replace(" (", "\n(");
                }

                bixolonPrinterApi.lineFeed(1, false);
                bixolonPrinterApi.printText(fcDetail, 1, 0, 16, false);
                bixolonPrinterApi.lineFeed(2, false);

                Timber.i(TAG, fcDetail);
            }
            // The appointment heading comes from the display language file, even in the case where
            // the HN label came from the print language file above.
            bixolonPrinterApi.printText(GlobalSharePref.INSTANCE.getLanguageConfigFile().getAdd_appointment().getTxt_appoint(), 1, 0, 16, false);
            bixolonPrinterApi.lineFeed(1, false);
            //DATE
            bixolonPrinterApi.printText(dateTime, 1, 0, 34, false);
            bixolonPrinterApi.lineFeed(1, false);

            //TIME
            bixolonPrinterApi.printText(appointTime, 1, 16, 16, false);
            bixolonPrinterApi.lineFeed(1, false);

            //COMMENT
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // This block is drawn with an Android layout instead of printer text. The view is
            // inflated with no parent, filled in, laid out by setRenderXML, and copied from its
            // drawing cache into a bitmap. The bitmap is then printed at the view's measured
            // width.
            View viewCommentLine2 = layoutInflater.inflate(R.layout.items_receipt_comment2, null, false);
            LinearLayout commentLine2 = viewCommentLine2.findViewById(R.id.layout_print);
            TextView txtViewLine2 = commentLine2.findViewById(R.id.txtCommand2);
            // An empty second comment setting falls back to a fixed Thai prompt about scanning the
            // QR code.
            if (!SetParameter.INSTANCE.getReceiptCommentLine2().isEmpty()) {
                txtViewLine2.setText(SetParameter.INSTANCE.getReceiptCommentLine2());
            }else {

                txtViewLine2.setText("สแกนคิวอาร์โค้ดเพื่อเช็คสถานะคิวด้วย QueueNow แล้วครั้งหน้าจองออนไลน์ได้เลย");
            }
            setRenderXML(commentLine2);

            // The QR image is set after layout and before the drawing cache is read below.
            ImageView qrImage = commentLine2.findViewById(R.id.img_qr);
            qrImage.setImageBitmap(bmAdsQR);

            // The bitmap is taken from the cache before caching is switched off on the next line.
            Bitmap finalBitmapCommentLine2 = Bitmap.createBitmap(commentLine2.getDrawingCache());
            commentLine2.setDrawingCacheEnabled(false);

            // Both inner branches send the same bitmap, so only the QR setting decides whether
            // this block prints. When the setting is off, the block is still built and then
            // dropped.
            if (SetParameter.INSTANCE.getReceiptShowQRCode()) {
                if (!SetParameter.INSTANCE.getReceiptCommentLine1().isEmpty()) {

                    bixolonPrinterApi.printBitmap(finalBitmapCommentLine2, 1, commentLine2.getMeasuredWidth(), 45, false);
                } else {

                    bixolonPrinterApi.printBitmap(finalBitmapCommentLine2, 1, commentLine2.getMeasuredWidth(), 45, false);
                }
            }


            bixolonPrinterApi.printText("_____________________________________________", 0, 0, 0, false);
            bixolonPrinterApi.lineFeed(2, false);
            //DATE TIME
            String pattern = "dd/MM/yyyy HH:mm";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            String date2 = simpleDateFormat.format(new Date());


            bixolonPrinterApi.printText(date2 + langCode, 1, 0, 0, false);
            bixolonPrinterApi.lineFeed(1, false);
            // The user name line comes from stored preferences and shows only when the
            // print-user-name setting is on.
            if (SetParameter.INSTANCE.getPrintUserName()) {
                bixolonPrinterApi.printText(SharePrefUtils.INSTANCE.getPrefUserName(), 1, 0, 0, false);
                bixolonPrinterApi.lineFeed(1, false);
            }
            // The app logo is printed small at width 135, after the time and user lines.
            bixolonPrinterApi.printBitmap(resLogoQ, 1, 135, 20, false);
            bixolonPrinterApi.lineFeed(1, false);
            // The HN block runs only for non-empty hnCode and the modes all, text or barcode; any
            // other mode prints nothing. all prints the barcode then the text, text prints only
            // the text, and barcode prints only the barcode. The label goes in front unless hnCode
            // already starts with it. Example with label HN: and hnCode 12345: text mode prints
            // HN:12345, while hnCode HN: 12345 prints as is, trimmed.
            if (!hnCode.isEmpty()) {
                if (SetParameter.INSTANCE.getPrintRefNo().equals("all")) {
                    if (hnCode.startsWith(txtHNCode)) {
                        bixolonPrinterApi.printBitmap(bitmap, 1, 410, 40, false);
                        bixolonPrinterApi.lineFeed(1, false);
                        bixolonPrinterApi.printText(hnCode.trim(), 1, 0, 0, false);
                        bixolonPrinterApi.lineFeed(1, false);
                        Timber.i("text HN: %s", txtHNCode);
                        Timber.i("HN: %s", hnCode);
                    } else {
                        bixolonPrinterApi.printBitmap(bitmap, 1, 410, 40, false);
                        bixolonPrinterApi.lineFeed(1, false);
                        // In all mode the label is joined untrimmed; text mode below trims it
                        // first. A label that ends in a space keeps that space only in this mode.
                        bixolonPrinterApi.printText(txtHNCode + hnCode.trim(), 1, 0, 0, false);
                        bixolonPrinterApi.lineFeed(1, false);

                        Timber.i("text HN: %s", txtHNCode);
                        Timber.i("HN: %s", hnCode);
                    }
                } else if (SetParameter.INSTANCE.getPrintRefNo().equals("text")) {
                    if (hnCode.startsWith(txtHNCode)) {
                        bixolonPrinterApi.lineFeed(1, false);
                        bixolonPrinterApi.printText(hnCode.trim(), 1, 0, 0, false);
                        bixolonPrinterApi.lineFeed(1, false);
                    } else {
                        bixolonPrinterApi.lineFeed(1, false);
                        bixolonPrinterApi.printText(txtHNCode.trim() + hnCode.trim(), 1, 0, 0, false);
                        bixolonPrinterApi.lineFeed(1, false);
                    }
                } else if (SetParameter.INSTANCE.getPrintRefNo().equals("barcode")) {
                    // Both barcode branches print the same image, so the label test has no effect
                    // on the output here.
                    if (hnCode.startsWith(txtHNCode)) {
                        bixolonPrinterApi.printBitmap(bitmap, 1, 410, 40, false);
                        bixolonPrinterApi.lineFeed(1, false);
                    } else {
                        bixolonPrinterApi.printBitmap(bitmap, 1, 410, 40, false);
                        bixolonPrinterApi.lineFeed(1, false);
                    }
                }
            }



            Timber.i("HN: %s", hnCode);
            bixolonPrinterApi.lineFeed(1, false);
            bixolonPrinterApi.lineFeed(5, false);
            // Each receipt in this class ends with blank feeds, a paper cut, a drawer kick and a
            // call to System.gc, which only asks the runtime to collect the bitmaps.
            bixolonPrinterApi.cutPaper(true);
            bixolonPrinterApi.kickOutDrawer(1);
            System.gc();

        }
    }

    /**
     * Prints a summary of payment transactions: hospital name, a Report heading, date and
     * transaction count, then two lines per detail row, the total, a fixed Thai note and the print
     * time. Label and value pairs go through printTextTwoColumns at 44 columns, and the larger
     * headings at 30.
     */
    private static void printQReportPayment(Context context, PrintReportPaymentResponse queueReportPayment) throws InterruptedException {
        if (bixolonPrinterApi != null && queueReportPayment != null) {
            Timber.d(TAG, "print start");

            Bitmap resLogoQ = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_q);


            bixolonPrinterApi.setSingleByteFont(34);
            //HOSPITAL NAME
            bixolonPrinterApi.printText(SharePrefUtils.INSTANCE.getPrefHospitalName(), 1, 0, 17, false);
            bixolonPrinterApi.lineFeed(2, false);
            bixolonPrinterApi.printText("Report", 1, 0, 16, false);
            bixolonPrinterApi.lineFeed(2, false);
            // DATE DETAIL
            printTextTwoColumns("Date", queueReportPayment.getDate(), 0, 0, 44);
            bixolonPrinterApi.lineFeed(2, false);
            //TRANSACTION COUNT
            printTextTwoColumns("Transaction", queueReportPayment.getTransaction_amount() + " Items", 0, 0, 44);
            bixolonPrinterApi.lineFeed(1, false);
            bixolonPrinterApi.printText("_____________________________________________", 0, 0, 0, false);
            bixolonPrinterApi.lineFeed(2, false);

            //HEADER DETAIL
            printTextTwoColumns("Detail", "Total", 1, 16, 30);
            bixolonPrinterApi.lineFeed(2, false);

            //LIST DETAIL
            for (int i = 0; i < queueReportPayment.getDetails_list().size(); i++) {
                // Each detail datetime must be a date, a space and a time. tokens[1] must exist,
                // so a value with no space throws ArrayIndexOutOfBoundsException on the task
                // thread and the rest of the report is not printed.
                String[] tokens = queueReportPayment.getDetails_list().get(i).getDatetime().split(" ");
                // The date part always goes through printDate with th, whatever the print
                // language, and the time part is printed as it arrives.
                String formattedDate = String.format("%s  %s", ConvertKt.printDate(tokens[0], "th"), tokens[1]);
                // A payment_status of -1 adds (Void) right after the invoice number. Any other
                // status adds nothing, and the row's amount is still printed.
                String status = queueReportPayment.getDetails_list().get(i).getPayment_status() == -1 ? "(Void)" : "";

                printTextTwoColumns(formattedDate, "", 0, 0, 44);
                bixolonPrinterApi.lineFeed(1, false);
                // setTwoDecimalFormat formats the grand total, and printTextTwoColumns pads
                // between invoice and amount. When the two are too long for 44 columns, they print
                // as two separate calls.
                printTextTwoColumns("INV .No:" + queueReportPayment.getDetails_list().get(i).getInvoice_no() + status, ConvertKt.setTwoDecimalFormat(queueReportPayment.getDetails_list().get(i).getGrand_total()), 0, 0, 44);
                bixolonPrinterApi.lineFeed(1, false);
                bixolonPrinterApi.lineFeed(1, false);
            }
            //TOTAL AMOUNT
            printTextTwoColumns("Total Amount", ConvertKt.setTwoDecimalFormat(queueReportPayment.getTotal_amount()), 1, 16, 30);
            bixolonPrinterApi.lineFeed(1, false);
            bixolonPrinterApi.printText("_____________________________________________", 0, 0, 0, false);
            bixolonPrinterApi.lineFeed(2, false);
            bixolonPrinterApi.printText("ยอดที่แสดงเป็นยอดค่ารักษาพยาบาล ยังไม่รวมธรรมเนียมการชำระเงิน", 1, 0, 0, false);
            bixolonPrinterApi.lineFeed(2, false);

            String langCode = "";

            // This builder checks getLanguageCode, the app language, for the time suffix. The
            // other builders check getPrintLangCode.
            if (GlobalSharePref.INSTANCE.getLanguageCode().equals("th")) {
                langCode = " น.";
            } else {
                langCode = "";
            }
            // This pattern has two spaces between date and time; the appointment slip uses one.
            String pattern = "dd/MM/yyyy  HH:mm";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            String date = simpleDateFormat.format(new Date());

            bixolonPrinterApi.printText(date + langCode, 1, 0, 0, false);
            bixolonPrinterApi.lineFeed(1, false);
            if (SetParameter.INSTANCE.getPrintUserName()) {
                bixolonPrinterApi.printText(SharePrefUtils.INSTANCE.getPrefUserName(), 1, 0, 0, false);
                bixolonPrinterApi.lineFeed(1, false);
            }
            bixolonPrinterApi.printBitmap(resLogoQ, 1, 135, 20, false);


            bixolonPrinterApi.lineFeed(5, false);
            bixolonPrinterApi.cutPaper(true);
            bixolonPrinterApi.kickOutDrawer(1);
            System.gc();

        }
    }

    /**
     * Prints getPaymentPrintAmount copies of a payment receipt from a socket message. Each copy
     * has the hospital name, queue number, optional customer name, HN barcode and reference,
     * transaction fields, amounts, the QR comment block, the print time and the logo. A null
     * message or printer prints nothing.
     */
    private static void printPayment(Context context, MQueueSocket queuePayment) throws InterruptedException {
        if (bixolonPrinterApi != null && queuePayment != null) {
            Timber.d(TAG, "print start");
            String txtPaymentRef  ="";
            // The print language file supplies the label when an entry matches the payment's
            // language, and the loop stops there.
            for (MasterLanguageList lang : GlobalSharePref.INSTANCE.getMasterConfigFile().getLang()) {
                // When no entry matches, the last pass leaves the display-file label in place. An
                // empty language list leaves the label empty.
                if (lang.getCode().equals(queuePayment.getLang())) {
                    txtPaymentRef = GlobalSharePref.INSTANCE.getLanguageConfigFilePrint().getStatistic_page().getTxt_payment_ref_no(); break;                }else {
                    txtPaymentRef = GlobalSharePref.INSTANCE.getLanguageConfigFile().getStatistic_page().getTxt_payment_ref_no();
                }

            }

            // The barcode encodes hn_code exactly as received, at 300 by 50.
            Bitmap bitmap = CuteR.ProductNormalBarcode(queuePayment.getHn_code(), 300, 50);
            Bitmap resLogoQ = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_q);


            String langCode = "";
            if (GlobalSharePref.INSTANCE.getPrintLangCode().equals("th")) {
                langCode = " น.";
            } else {
                langCode = "";
            }

            // pm_datetime must be a date, a space and a time of at least five characters. Only the
            // first five characters of the time are kept, so 14:05:33 prints as 14:05 followed by
            // the suffix. A shorter time throws StringIndexOutOfBoundsException.
            String[] tokens = queuePayment.getPm_datetime().split(" ");
            String txt_time = tokens[1].substring(0, 5);
            // printDate gets the payment's own language here, while the suffix follows the print
            // language.
            String dateTime = String.format("%s  %s", ConvertKt.printDate(tokens[0], queuePayment.getLang()), txt_time + langCode);


            Bitmap bmAdsQR = CuteR.ProductNormal("https://portal.example/QRPortal?id=" + queuePayment.getQ_qr(), false, Color.BLACK);

            // The whole receipt, including its cut and drawer kick, is inside this loop, so each
            // copy comes out as a separate slip. A count of 0 or less prints nothing at all.
            for (int i = 0; i < SetParameter.INSTANCE.getPaymentPrintAmount(); i++) {
                bixolonPrinterApi.setSingleByteFont(34);
                bixolonPrinterApi.lineFeed(1, false);
                bixolonPrinterApi.printText(queuePayment.getH_name(), 1, 2, 16, false);
                bixolonPrinterApi.lineFeed(2, false);


                bixolonPrinterApi.printText(queuePayment.getQ_no(), 1, 0, 17, false);
                bixolonPrinterApi.lineFeed(1, false);


                // An empty customer name skips its line and the two feeds after it.
                if (!queuePayment.getCus_name().isEmpty()) {
                    bixolonPrinterApi.printText(queuePayment.getCus_name(), 1, 2, 16, false);
                    bixolonPrinterApi.lineFeed(2, false);

                }
                //HN HERE
                bixolonPrinterApi.printBitmap(bitmap, 1, 410, 40, false);
                bixolonPrinterApi.lineFeed(1, false);
                // The reference label and hn_code are joined with no check for a label already in
                // front, unlike the HN handling in the queue builders.
                bixolonPrinterApi.printText(txtPaymentRef+queuePayment.getHn_code(), 1, 2, 16, false);
                bixolonPrinterApi.lineFeed(2, false);
                bixolonPrinterApi.printText(GlobalSharePref.INSTANCE.getLanguageConfigFile().getCard_queue().getPrint_receipt_payment(), 1, 0, 0, false);
                bixolonPrinterApi.lineFeed(1, false);
                bixolonPrinterApi.printText("_____________________________________________", 0, 0, 0, false);
                bixolonPrinterApi.lineFeed(2, false);

                //PAYMENT ID
                printTextTwoColumns(GlobalSharePref.INSTANCE.getLanguageConfigFile().getCard_queue().getPrint_transaction_id(), queuePayment.getTransaction_id(), 0, 0, 44);
                bixolonPrinterApi.lineFeed(2, false);

                //INVOICE
                printTextTwoColumns(GlobalSharePref.INSTANCE.getLanguageConfigFile().getCard_queue().getPrint_invoice_no(), queuePayment.getInvoice_no(), 0, 0, 44);
                bixolonPrinterApi.lineFeed(2, false);

                //PAYMENT DATE TIME
                printTextTwoColumns(GlobalSharePref.INSTANCE.getLanguageConfigFile().getCard_queue().getPrint_payment_datetime(), dateTime, 0, 0, 44);
                bixolonPrinterApi.lineFeed(2, false);

                //PAYMENT METHOD
                printTextTwoColumns(GlobalSharePref.INSTANCE.getLanguageConfigFile().getCard_queue().getPrint_payment_method(), queuePayment.getPm_method(), 0, 0, 44);
                bixolonPrinterApi.lineFeed(2, false);

                bixolonPrinterApi.printText("_____________________________________________", 0, 0, 0, false);
                bixolonPrinterApi.lineFeed(2, false);


                // The header row and the paid amount row pass 16 as printTextTwoColumns' align
                // argument. That value goes into the third argument of printText, where the other
                // rows pass 0.
                printTextTwoColumns(GlobalSharePref.INSTANCE.getLanguageConfigFile().getCard_queue().getPrint_detail(), GlobalSharePref.INSTANCE.getLanguageConfigFile().getCard_queue().getPrint_total(), 16, 0, 44);
                bixolonPrinterApi.lineFeed(2, false);

                printTextTwoColumns(GlobalSharePref.INSTANCE.getLanguageConfigFile().getCard_queue().getPrint_total_amount(), queuePayment.getTotal_am(), 0, 0, 44);
                bixolonPrinterApi.lineFeed(2, false);

                printTextTwoColumns(GlobalSharePref.INSTANCE.getLanguageConfigFile().getCard_queue().getPrint_discount_amount(), queuePayment.getDiscount_am(), 0, 0, 44);
                bixolonPrinterApi.lineFeed(2, false);

                printTextTwoColumns(GlobalSharePref.INSTANCE.getLanguageConfigFile().getCard_queue().getPrint_payment_amount(), queuePayment.getPm_am(), 16, 0, 44);
                bixolonPrinterApi.lineFeed(1, false);

                bixolonPrinterApi.printText("_____________________________________________", 0, 0, 0, false);
                bixolonPrinterApi.lineFeed(1, false);

                //COMMENT WITH QR CODE
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                // The comment block is inflated and rendered inside the copy loop, so each copy
                // builds a fresh view and bitmap. Its fallback prompt is shorter than the one used
                // on queue tickets.
                View viewCommentLine2 = layoutInflater.inflate(R.layout.items_receipt_comment2, null, false);
                LinearLayout commentLine2 = viewCommentLine2.findViewById(R.id.layout_print);
                TextView txtViewLine2 = commentLine2.findViewById(R.id.txtCommand2);
                if (!SetParameter.INSTANCE.getReceiptCommentLine2().isEmpty()) {
                    txtViewLine2.setText(SetParameter.INSTANCE.getReceiptCommentLine2());
                }else {

                    txtViewLine2.setText("สแกนคิวอาร์โค้ดเพื่อเช็คสถานะคิว");
                }

                setRenderXML(commentLine2);

                ImageView qrImage = commentLine2.findViewById(R.id.img_qr);
                qrImage.setImageBitmap(bmAdsQR);

                Bitmap finalBitmapCommentLine2 = Bitmap.createBitmap(commentLine2.getDrawingCache());
                commentLine2.setDrawingCacheEnabled(false);


                if (SetParameter.INSTANCE.getReceiptShowQRCode()) {
                    if (!SetParameter.INSTANCE.getReceiptCommentLine1().isEmpty()) {

                        bixolonPrinterApi.printBitmap(finalBitmapCommentLine2, 1, commentLine2.getMeasuredWidth(), 45, false);
                    } else {

                        bixolonPrinterApi.printBitmap(finalBitmapCommentLine2, 1, commentLine2.getMeasuredWidth(), 45, false);
                    }
                }



                bixolonPrinterApi.printText("_____________________________________________", 0, 0, 0, false);
                bixolonPrinterApi.lineFeed(2, false);
                Timber.i("HN: %s", queuePayment.getHn_code());
                queuePayment.getLang().equals("th");

                // The print time comes from the device clock, separate from the payment time
                // printed above.
                String date = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date());

                bixolonPrinterApi.printText(date + langCode, 1, 0, 0, false);
                bixolonPrinterApi.lineFeed(1, false);
                if (SetParameter.INSTANCE.getPrintUserName()) {
                    bixolonPrinterApi.printText(SharePrefUtils.INSTANCE.getPrefUserName(), 1, 0, 0, false);
                    bixolonPrinterApi.lineFeed(1, false);
                }
                bixolonPrinterApi.printBitmap(resLogoQ, 1, 135, 20, false);


                bixolonPrinterApi.lineFeed(5, false);
                bixolonPrinterApi.cutPaper(true);
                bixolonPrinterApi.kickOutDrawer(1);
                System.gc();

            }

        }
    }

    /**
     * Gathers what a queue ticket needs and then picks a layout by receipt style. That means the
     * copy count, labels in the ticket's language, logos, the QR and barcode bitmaps, and the
     * rendered comment and banner blocks. normal57 selects printNarrowPaperNormal2, and every
     * other value, including empty, selects printNormalSTYH. Nothing prints when the shared
     * printer is null.
     */
    private static void print(Context context, SubmitResponse submitQueue, String hnCode, String nameCustomer, String cusType) throws InterruptedException {

        // The copy count is read before the null check, and each layout loops that many times;
        // zero or less prints nothing.
        int copy = SetParameter.INSTANCE.getPrintAmount();

        if (bixolonPrinterApi != null) {
            String bottomText = SharePrefUtils.INSTANCE.getPrefReceiptDesc();

            String departmentName = submitQueue.getStation_name();
            String roomName = submitQueue.getRoom_name();


            ImageFile imageFile = new ImageFile();

            Bitmap resLogoHos = imageFile.logoPrinterBitmap();

            // decodeFile returns null when the ads file is missing or cannot be decoded. The
            // banner then gets a null image.
            Bitmap logoAds = BitmapFactory.decodeFile(imageFile.logoAds());

            Bitmap bmAdsQR = CuteR.ProductNormal("https://portal.example/QRPortal?id=" + submitQueue.getQr_url(), false, Color.BLACK);

            // This QR encodes the bottom-image setting text. It is used whenever setBottomImg does
            // not treat that setting as an image link.
            Bitmap bmQueQBanner = CuteR.ProductNormal(SetParameter.INSTANCE.getBottomImg(), false, Color.BLACK);

            String txt_hn  ="";
            String txt_current  ="";
            String txt_waiting  ="";
            // The first language entry whose code equals the ticket's langx picks the print
            // language file and stops the loop. Every entry before it sets display-file labels, so
            // when nothing matches, the display file supplies all three labels.
            for (MasterLanguageList lang : GlobalSharePref.INSTANCE.getMasterConfigFile().getLang()) {
                if (lang.getCode().equals(submitQueue.getLangx())) {
                    txt_hn = GlobalSharePref.INSTANCE.getLanguageConfigFilePrint().getCheck_q_page().getTxt_hn();
                    txt_current = GlobalSharePref.INSTANCE.getLanguageConfigFilePrint().getCard_queue().getPrint_queue_before();
                    txt_waiting = GlobalSharePref.INSTANCE.getLanguageConfigFilePrint().getCard_queue().getPrint_txt_queue();
                    break;

                }else {
                    txt_hn = GlobalSharePref.INSTANCE.getLanguageConfigFile().getCheck_q_page().getTxt_hn();
                    txt_current = GlobalSharePref.INSTANCE.getLanguageConfigFile().getCard_queue().getPrint_queue_before();
                    txt_waiting = GlobalSharePref.INSTANCE.getLanguageConfigFile().getCard_queue().getPrint_txt_queue();
                }

            }

            // print logo q
            Bitmap resLogoQ = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_q);



            // The queue-number barcode is 250 wide and the HN barcode 300 wide. The layouts print
            // both at fixed widths of their own.
            Bitmap bitmap = CuteR.ProductNormalBarcode(submitQueue.getQueue_number(), 250, 50);


            // The HN barcode removes every occurrence of the label from hnCode and then trims, so
            // only the number is encoded. Example: label HN: and hnCode HN: 12345 encode 12345.
            Bitmap bitmapHn = CuteR.ProductNormalBarcode(hnCode.replace(txt_hn, "").trim(), 300, 50);

            //COMMENT
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View viewCommentLine2 = layoutInflater.inflate(R.layout.items_receipt_comment2, null, false);
            LinearLayout commentLine2 = viewCommentLine2.findViewById(R.id.layout_print);
            TextView txtViewLine2 = commentLine2.findViewById(R.id.txtCommand2);

            // The banner block is a second part of the same inflated layout and is rendered and
            // captured separately from the comment block.
            LinearLayout bannerLayout = viewCommentLine2.findViewById(R.id.layout_img_banner);
            TextView textCommentLine2 = bannerLayout.findViewById(R.id.txt_banner);

            // A non-empty second comment setting replaces the fixed Thai prompt in the comment
            // block.
            if (!SetParameter.INSTANCE.getReceiptCommentLine2().isEmpty()) {
                txtViewLine2.setText(SetParameter.INSTANCE.getReceiptCommentLine2());
            } else {
                txtViewLine2.setText("สแกนคิวอาร์โค้ดเพื่อเช็คสถานะคิวด้วย QueueNow แล้วครั้งหน้าจองออนไลน์ได้เลย");
            }

            // With a bottom image configured, the banner text is the bottom-text setting;
            // otherwise it is the fixed Thai prompt.
            if (!SetParameter.INSTANCE.getBottomImg().isEmpty()) {
                textCommentLine2.setText(SetParameter.INSTANCE.getBottomText());
            } else {
                textCommentLine2.setText("สแกนคิวอาร์โค้ดเพื่อเช็คสถานะคิวด้วย QueueNow แล้วครั้งหน้าจองออนไลน์ได้เลย");
            }

            // Both blocks are laid out before their images are set, and their caches are read
            // after, so the images are in place when the bitmaps are taken.
            setRenderXML(commentLine2);
            //BANNER
            setRenderXML(bannerLayout);
            // When setBottomImg treats the setting as an image link, the ads logo file fills the
            // banner image; otherwise the QR generated from the setting text does.
            boolean isImgLink = UtilExtensionsKt.setBottomImg(SetParameter.INSTANCE.getBottomImg());
            ImageView bannerQRCode = bannerLayout.findViewById(R.id.img_qr_banner);
            ImageView qrImage = commentLine2.findViewById(R.id.img_qr);
            if (!isImgLink) {
                bannerQRCode.setImageBitmap(bmQueQBanner);
            } else {
                bannerQRCode.setImageBitmap(logoAds);
            }
            qrImage.setImageBitmap(bmAdsQR);

            // Both bitmaps are copied before caching is switched off, and the measured widths are
            // kept for the layout method that prints them.
            Bitmap finalBitmapCommentLine2 = Bitmap.createBitmap(commentLine2.getDrawingCache());
            Bitmap finalBitmapBannerLayout = Bitmap.createBitmap(bannerLayout.getDrawingCache());
            commentLine2.setDrawingCacheEnabled(false);
            bannerLayout.setDrawingCacheEnabled(false);

            Integer widthLine2 = commentLine2.getMeasuredWidth();
            Integer widthBanner = bannerLayout.getMeasuredWidth();

            // The receipt style string picks the layout. The SetParameter getter must not return
            // null here, because a switch on a null String throws NullPointerException.
            switch (SetParameter.INSTANCE.getReceiptStyle()) {
                case "normal57":

                    printNarrowPaperNormal2(context, submitQueue, copy, roomName, departmentName, resLogoHos, bmAdsQR, resLogoQ, bitmap, logoAds, bmQueQBanner, hnCode, bitmapHn, nameCustomer, txt_hn, cusType, txt_current);
                    break;

                default:
                    printNormalSTYH(context, submitQueue, copy, roomName, departmentName, bottomText, resLogoHos, bmAdsQR, resLogoQ, bitmap, logoAds, bmQueQBanner, hnCode, bitmapHn, cusType, txt_hn, nameCustomer, txt_current, txt_waiting, finalBitmapCommentLine2, commentLine2, finalBitmapBannerLayout, bannerLayout, widthLine2, widthBanner);
                    break;

            }
        } else {
            // With no printer the ticket is dropped and only this error log remains.
            Log.e("else", "bixolonPrinterApi == null");

        }

    }

    /**
     * Counterpart of print for a socket message. It takes the copy count from the auto-from-self
     * setting and picks labels by the message's lang. HN, name, phone and VN all come out of the
     * single hn_code field, and it always uses the printQAutoSelf layout whatever the receipt
     * style.
     */
    private static void printAutoSelf(Context context, MQueueSocket queueAutoFromSelf) throws InterruptedException {


        int copy = SetParameter.INSTANCE.getPrintQAutoFromSelf();

        if (bixolonPrinterApi != null) {



            ImageFile imageFile = new ImageFile();

            Bitmap resLogoHos = imageFile.logoPrinterBitmap();

            Bitmap logoAds = BitmapFactory.decodeFile(imageFile.logoAds());

            Bitmap bmAdsQR = CuteR.ProductNormal("https://portal.example/QRPortal?id=" + queueAutoFromSelf.getQ_qr(), false, Color.BLACK);

            Bitmap bmQueQBanner = CuteR.ProductNormal(SetParameter.INSTANCE.getBottomImg(), false, Color.BLACK);

            String txt_hn  ="";
            String txt_current  ="";
            String txt_waiting  ="";
            // Same first-match rule as in print: a matching lang picks the print language file and
            // breaks, and no match leaves the display-file labels.
            for (MasterLanguageList lang : GlobalSharePref.INSTANCE.getMasterConfigFile().getLang()) {
                if (lang.getCode().equals(queueAutoFromSelf.getLang())) {
                    txt_hn = GlobalSharePref.INSTANCE.getLanguageConfigFilePrint().getCheck_q_page().getTxt_hn();
                    txt_current = GlobalSharePref.INSTANCE.getLanguageConfigFilePrint().getCard_queue().getPrint_queue_before();
                    txt_waiting = GlobalSharePref.INSTANCE.getLanguageConfigFilePrint().getCard_queue().getPrint_txt_queue();
                    break;

                }else {
                    txt_hn = GlobalSharePref.INSTANCE.getLanguageConfigFile().getCheck_q_page().getTxt_hn();
                    txt_current = GlobalSharePref.INSTANCE.getLanguageConfigFile().getCard_queue().getPrint_queue_before();
                    txt_waiting = GlobalSharePref.INSTANCE.getLanguageConfigFile().getCard_queue().getPrint_txt_queue();
                }

            }

            // Each split helper is called on the same hn_code string, so the four values depend on
            // how that field packs HN, name, phone and VN together.
            String hnCode = !UtilExtensionsKt.splitHNCode(queueAutoFromSelf.getHn_code()).isEmpty() ? UtilExtensionsKt.splitHNCode(queueAutoFromSelf.getHn_code()) : "";
            String nameCustomer = !UtilExtensionsKt.splitName(queueAutoFromSelf.getHn_code()).isEmpty() ? UtilExtensionsKt.splitName(queueAutoFromSelf.getHn_code()) : "";
            String phoneNo = !UtilExtensionsKt.splitPhoneNo(queueAutoFromSelf.getHn_code()).isEmpty() ? UtilExtensionsKt.splitPhoneNo(queueAutoFromSelf.getHn_code()) : "";
            String vnNo = !UtilExtensionsKt.splitVNCode(queueAutoFromSelf.getHn_code()).isEmpty() ? UtilExtensionsKt.splitVNCode(queueAutoFromSelf.getHn_code()) : "";

            // print logo q
            Bitmap resLogoQ = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_q);


            // The queue-number barcode is built from q_no, the socket field that plays the part of
            // queue_number here.
            Bitmap bitmap = CuteR.ProductNormalBarcode(queueAutoFromSelf.getQ_no(), 250, 50);


            // As in print, the label is removed from the HN before it is encoded as a barcode.
            Bitmap bitmapHn = CuteR.ProductNormalBarcode(hnCode.replace(txt_hn, "").trim(), 300, 50);

            //COMMENT
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View viewCommentLine2 = layoutInflater.inflate(R.layout.items_receipt_comment2, null, false);
            LinearLayout commentLine2 = viewCommentLine2.findViewById(R.id.layout_print);
            TextView txtViewLine2 = commentLine2.findViewById(R.id.txtCommand2);



            //BANNER
            LinearLayout bannerLayout = viewCommentLine2.findViewById(R.id.layout_img_banner);
            TextView textCommentLine2 = bannerLayout.findViewById(R.id.txt_banner);

            if (!SetParameter.INSTANCE.getReceiptCommentLine2().isEmpty()) {

                txtViewLine2.setText(SetParameter.INSTANCE.getReceiptCommentLine2());
            } else {

                txtViewLine2.setText("สแกนคิวอาร์โค้ดเพื่อเช็คสถานะคิวด้วย QueueNow แล้วครั้งหน้าจองออนไลน์ได้เลย");
            }

            if (!SetParameter.INSTANCE.getBottomImg().isEmpty()) {

                textCommentLine2.setText(SetParameter.INSTANCE.getBottomText());
            } else {

                textCommentLine2.setText("สแกนคิวอาร์โค้ดเพื่อเช็คสถานะคิวด้วย QueueNow แล้วครั้งหน้าจองออนไลน์ได้เลย");
            }

            setRenderXML(commentLine2);
            //BANNER
            setRenderXML(bannerLayout);
            boolean isImgLink = UtilExtensionsKt.setBottomImg(SetParameter.INSTANCE.getBottomImg());
            ImageView bannerQRCode = bannerLayout.findViewById(R.id.img_qr_banner);
            ImageView qrImage = commentLine2.findViewById(R.id.img_qr);


            if (!isImgLink) {
                bannerQRCode.setImageBitmap(bmQueQBanner);
            } else {
                bannerQRCode.setImageBitmap(logoAds);
            }
            qrImage.setImageBitmap(bmAdsQR);

            Bitmap finalBitmapCommentLine2 = Bitmap.createBitmap(commentLine2.getDrawingCache());
            Bitmap finalBitmapBannerLayout = Bitmap.createBitmap(bannerLayout.getDrawingCache());
            commentLine2.setDrawingCacheEnabled(false);
            bannerLayout.setDrawingCacheEnabled(false);

            Integer widthLine2 = commentLine2.getMeasuredWidth();
            Integer widthBanner = bannerLayout.getMeasuredWidth();
            // The customer level name becomes cusType, and the split phone and VN values take the
            // place of the SubmitResponse fields used by the other layouts.
            printQAutoSelf(context, queueAutoFromSelf, copy, queueAutoFromSelf.getRoom_name(), queueAutoFromSelf.getStation_name(), phoneNo, resLogoHos, bmAdsQR, resLogoQ, bitmap, logoAds, bmQueQBanner, hnCode, bitmapHn, queueAutoFromSelf.getCustomer_level_name(), txt_hn, nameCustomer, txt_current, vnNo, txt_waiting, finalBitmapCommentLine2, commentLine2, finalBitmapBannerLayout, bannerLayout, widthLine2, widthBanner);

        }

    }

    /**
     * Prints copy tickets in the wide layout. Each copy has the hospital logo and HN block, then
     * department, customer type, a large queue number, an optional barcode and the waiting line.
     * Room, name, phone, VN and citizen id come next, followed by the room comment, the wrapped
     * first comment, the rendered QR block, date and time, user, app logo and banner. The printer
     * field is not checked here, so it must have been set.
     */
    private static void printNormal(Context context, SubmitResponse submitQueue, int copy, String s, String z, String bottomText, Bitmap resLogoHos, Bitmap bmAdsQR, Bitmap resLogoQ, Bitmap bitmap, Bitmap logoAds, Bitmap bmQueQBanner, String hnCode, Bitmap bitmapHn, String cusType, String txt_hn, String nameCustomer, String txt_current, String txt_waiting, Bitmap finalBitmapCommentLine2, LinearLayout commentLine2, Bitmap finalBitmapBannerLayout, LinearLayout bannerLayout, Integer widthLine2, Integer widthBanner) throws InterruptedException {

        if (submitQueue != null) {
            Timber.d(TAG, "print start");

            String departmentName = z;
            String roomName = s;

            for (int i = 0; i < copy; i++) {
                // The log shows the total copy count, not which copy is printing.
                Timber.d(TAG, "print number: %s", copy);

                bixolonPrinterApi.setSingleByteFont(34);
                bixolonPrinterApi.printBitmap(resLogoHos, 1, 335, 40, false);

                // A 150 ms pause follows the logo bitmap on each copy. An interrupt here ends the
                // whole job through the wrapper's catch.
                Thread.sleep(150);
                bixolonPrinterApi.lineFeed(1, false);
                String langCode = "";

                if (GlobalSharePref.INSTANCE.getPrintLangCode().equals("th")) {
                    langCode = " น.";
                } else {
                    langCode = "";
                }
                // Same three print-ref modes as the appointment slip, but the text here goes at
                // size 16, and barcode mode prints without a label test.
                if (!hnCode.isEmpty()) {

                    if (SetParameter.INSTANCE.getPrintRefNo().equals("all")) {
                        if (hnCode.startsWith(txt_hn)) {
                            bixolonPrinterApi.printBitmap(bitmapHn, 1, 410, 40, false);
                            bixolonPrinterApi.lineFeed(1, false);
                            bixolonPrinterApi.printText(hnCode.trim(), 1, 0, 16, false);
                            bixolonPrinterApi.lineFeed(1, false);
                            Timber.i("text HN: %s", txt_hn);
                            Timber.i("HN: %s", hnCode);
                        } else {
                            bixolonPrinterApi.printBitmap(bitmapHn, 1, 410, 40, false);
                            bixolonPrinterApi.lineFeed(1, false);
                            bixolonPrinterApi.printText(txt_hn + hnCode.trim(), 1, 0, 16, false);
                            bixolonPrinterApi.lineFeed(1, false);

                            Timber.i("text HN: %s", txt_hn);
                            Timber.i("HN: %s", hnCode);
                        }
                    } else if (SetParameter.INSTANCE.getPrintRefNo().equals("text")) {
                        if (hnCode.startsWith(txt_hn)) {
                            bixolonPrinterApi.lineFeed(1, false);
                            bixolonPrinterApi.printText(hnCode.trim(), 1, 0, 16, false);
                            bixolonPrinterApi.lineFeed(1, false);
                        } else {
                            bixolonPrinterApi.lineFeed(1, false);
                            bixolonPrinterApi.printText(txt_hn.trim() + hnCode.trim(), 1, 0, 16, false);
                            bixolonPrinterApi.lineFeed(1, false);
                        }
                    } else if (SetParameter.INSTANCE.getPrintRefNo().equals("barcode")) {
                        bixolonPrinterApi.printBitmap(bitmapHn, 1, 410, 40, false);
                        bixolonPrinterApi.lineFeed(1, false);
                    }
                }


                // departmentName is declared outside the loop, so copies after the first see text
                // that was already split. The space-parenthesis pattern no longer matches, so
                // every copy prints the same.
                if (SetParameter.INSTANCE.getReceiptShowDepartment()) {
                    if (!GlobalSharePref.INSTANCE.getLastDepartment().equals("")) {
                        departmentName = GlobalSharePref.INSTANCE.getLastDepartment();
                    }
                    if (departmentName.indexOf("(") > 0) {
                        departmentName = departmentName.replace(" (", "\n(");
                    }

                    bixolonPrinterApi.lineFeed(1, false);
                    bixolonPrinterApi.printText(departmentName, 1, 0, 16, false);
                    bixolonPrinterApi.lineFeed(1, false);

                    Timber.i(TAG, departmentName);
                }
                if (!cusType.isEmpty()) {
                    bixolonPrinterApi.printText(cusType, 1, 0, 16, false);
                    bixolonPrinterApi.lineFeed(1, false);
                }
                bixolonPrinterApi.lineFeed(1, false);

                //Header Queue No
                bixolonPrinterApi.printText(submitQueue.getQueue_number().trim(), 1, 0, 51, false);
                bixolonPrinterApi.lineFeed(1, false);
                if (SetParameter.INSTANCE.getPrintBarcode()) {
                    bixolonPrinterApi.printBitmap(bitmap, 1, 335, 40, false);
                }
                // In department submit mode the waiting line is never printed. In other modes it
                // prints when the wait-queue setting is on or the count is not zero. Example: with
                // the setting off, 0 waiting prints nothing, and 3 waiting prints the label
                // followed by 3.
                if (!SetParameter.INSTANCE.getSubmitQueue().equals("department")) {
                    String txtWaiting = String.format("%s %s", txt_current, submitQueue.getQueue_waiting());
                    if (SetParameter.INSTANCE.getReceiptWaitQueue() || submitQueue.getQueue_waiting() != 0) {
                        bixolonPrinterApi.lineFeed(1, false);
                        bixolonPrinterApi.printText(txtWaiting, 1, 0, 0, false);
                        bixolonPrinterApi.lineFeed(1, false);
                    }
                }


                // room_name is compared with the fixed Thai not-assigned room text. On a match, a
                // ticket whose langx is th keeps that text and any other language prints NO ROOM.
                if (!roomName.isEmpty()) {

                    if (submitQueue.getRoom_name().replace(" (", "\n(").equals("ยังไม่กำหนดห้องตรวจ")) {
                        if (submitQueue.getLangx().toLowerCase().equals("th")) {
                            roomName = "ยังไม่กำหนดห้องตรวจ";

                        } else {
                            roomName = "NO ROOM";

                        }

                    }


                    // show prints the room, including a NO ROOM substitution. only_assign feeds a
                    // line but prints the room only when it is not the not-assigned text. Any
                    // other value prints nothing.
                    if (SetParameter.INSTANCE.getReceiptShowRoom().equals("show")) {
                        bixolonPrinterApi.lineFeed(1, false);
                        bixolonPrinterApi.printText(roomName.replace(" (", "\n("), 1, 0, 16, false);
                        bixolonPrinterApi.lineFeed(1, false);
                    } else if (SetParameter.INSTANCE.getReceiptShowRoom().equals("only_assign")) {
                        bixolonPrinterApi.lineFeed(1, false);
                        if (!submitQueue.getRoom_name().replace(" (", "\n(").equals("ยังไม่กำหนดห้องตรวจ")) {
                            bixolonPrinterApi.printText(roomName.replace(" (", "\n("), 1, 0, 16, false);
                            bixolonPrinterApi.lineFeed(1, false);
                        }
                    }
                }

                if (SetParameter.INSTANCE.getReceiptShowName()) {
                    if (!nameCustomer.isEmpty()) {

                        bixolonPrinterApi.lineFeed(1, false);
                        bixolonPrinterApi.printText(nameCustomer, 1, 1, 17, false);
                        bixolonPrinterApi.lineFeed(1, false);
                    }
                }



                // Phone, VN and citizen id each print whenever the field is not empty. These
                // getters must not return null, because equals is called on their result.
                if (!submitQueue.getPhoneNumber().equals("")) {
                    bixolonPrinterApi.lineFeed(1, false);
                    bixolonPrinterApi.printText("เบอร์โทร " + submitQueue.getPhoneNumber(), 1, 1, 17, false);
                }

                if (!submitQueue.getVnNumber().equals("")) {
                    bixolonPrinterApi.lineFeed(1, false);
                    bixolonPrinterApi.printText("หมายเลขผู้ป่วย vn " + submitQueue.getVnNumber(), 1, 1, 17, false);
                }
                if (!submitQueue.getCitizen_id().equals("")) {
                    bixolonPrinterApi.lineFeed(1, false);
                    bixolonPrinterApi.printText("หมายเลขบัตรประชาชน " + submitQueue.getCitizen_id(), 1, 1, 17, false);
                }

                // Prints matching room comments for this ticket; the copy index passed in is not
                // used for the lookup.
                setPrintCommentRoom(submitQueue, i, "normal");


                if (!SetParameter.INSTANCE.getReceiptCommentLine1().isEmpty()) {
                    bixolonPrinterApi.lineFeed(1, false);
                    // checkLength wraps the comment and adds a break-plus-indent tail after every
                    // piece, which the check below trims once.
                    String modified = checkLength(SetParameter.INSTANCE.getReceiptCommentLine1());
                    if (modified.endsWith("\n   ")) {
                        // drop the trailing line break added by checkLength
                        modified = modified.substring(0, modified.length() - 4);
                    }
                    SetParameter.INSTANCE.getReceiptCommentLine1().replace("\\n", "\n   ");
                    bixolonPrinterApi.printText("____________________________________________", 1, 0, 0, false);
                    bixolonPrinterApi.lineFeed(1, false);

                    // The three leading spaces match the indent checkLength adds after each inner
                    // break, so all lines of the comment start at the same column.
                    bixolonPrinterApi.printText(String.format("   %s", modified), 0, 1, 17, false);
                    bixolonPrinterApi.lineFeed(1, false);
                }
                //COMMENT WITH QR CODE
                if (SetParameter.INSTANCE.getReceiptShowQRCode()) {
                    bixolonPrinterApi.lineFeed(1, false);
                    if (!SetParameter.INSTANCE.getReceiptCommentLine1().isEmpty()) {
                        bixolonPrinterApi.printBitmap(finalBitmapCommentLine2, 1, widthLine2, 45, false);
                    } else {
                        bixolonPrinterApi.printText("____________________________________________", 1, 0, 0, false);
                        bixolonPrinterApi.lineFeed(1, false);

                        bixolonPrinterApi.printBitmap(finalBitmapCommentLine2, 1, widthLine2, 45, false);
                    }
                }

               bixolonPrinterApi.printText("____________________________________________", 1, 0, 0, false);
                bixolonPrinterApi.lineFeed(2, false);
                // The date line is skipped when no print language is set. queue_time needs at
                // least five characters, and its first five are kept, so 09:30:00 prints as 09:30
                // followed by the suffix.
                if (!GlobalSharePref.INSTANCE.getPrintLangCode().isEmpty()) {
                    String txt_time = submitQueue.getQueue_time().substring(0, 5);
                    String dateWithoutTime = String.format("%s   %s", ConvertKt.printDate(submitQueue.getQueue_date(), GlobalSharePref.INSTANCE.getPrintLangCode()), txt_time + langCode);

                    bixolonPrinterApi.printText(dateWithoutTime, 1, 0, 0, false);
                    bixolonPrinterApi.lineFeed(1, false);
                    Timber.i(TAG, submitQueue.getLangx());
                }
                if(SetParameter.INSTANCE.getPrintUserName()) {
                    bixolonPrinterApi.printText(SharePrefUtils.INSTANCE.getPrefUserName(), 1, 0, 0, false);
                    bixolonPrinterApi.lineFeed(1, false);
                }
                // The app logo prints only when the logo setting is exactly show.
                if(SetParameter.INSTANCE.getQueqLogo().equals("show")) {
                    bixolonPrinterApi.printBitmap(resLogoQ, 1, 135, 20, false);
                }


                // Here the banner bitmap prints on every copy; printNormalSTYH and printQAutoSelf
                // print it only on the first.
                if (!SetParameter.INSTANCE.getBottomImg().isEmpty()) {
                    bixolonPrinterApi.printText("_____________________________________________", 1, 0, 0, false);
                    bixolonPrinterApi.lineFeed(1, false);
                    bixolonPrinterApi.printBitmap(finalBitmapBannerLayout, 1, bannerLayout.getMeasuredWidth(), 45, false);
                }

                bixolonPrinterApi.lineFeed(5, false);
                bixolonPrinterApi.cutPaper(true);
                bixolonPrinterApi.kickOutDrawer(1);
                System.gc();
            }
        }
    }
    /**
     * The layout print uses for every receipt style except normal57. Compared with printNormal, it
     * skips the department when its name is empty and prints the citizen id only when that setting
     * is on. It prints the plain QR bitmap and the second comment as printer text, and prints
     * banner and bottom text on the first copy only.
     */
    private static void printNormalSTYH(Context context, SubmitResponse submitQueue, int copy, String s, String z, String bottomText, Bitmap resLogoHos, Bitmap bmAdsQR, Bitmap resLogoQ, Bitmap bitmap, Bitmap logoAds, Bitmap bmQueQBanner, String hnCode, Bitmap bitmapHn, String cusType, String txt_hn, String nameCustomer, String txt_current, String txt_waiting, Bitmap finalBitmapCommentLine2, LinearLayout commentLine2, Bitmap finalBitmapBannerLayout, LinearLayout bannerLayout, Integer widthLine2, Integer widthBanner) throws InterruptedException {

        if (submitQueue != null) {
            Timber.d(TAG, "print start");

            String departmentName = z;
            String roomName = s;

            for (int i = 0; i < copy; i++) {
                Timber.d(TAG, "print number: %s", copy);

                bixolonPrinterApi.setSingleByteFont(34);
                bixolonPrinterApi.printBitmap(resLogoHos, 1, 335, 40, false);

                Thread.sleep(150);
                bixolonPrinterApi.lineFeed(1, false);
                String langCode = "";

                if (GlobalSharePref.INSTANCE.getPrintLangCode().equals("th")) {
                    langCode = " น.";
                } else {
                    langCode = "";
                }
                if (!hnCode.isEmpty()) {

                    if (SetParameter.INSTANCE.getPrintRefNo().equals("all")) {
                        if (hnCode.startsWith(txt_hn)) {
                            bixolonPrinterApi.printBitmap(bitmapHn, 1, 410, 40, false);
                            bixolonPrinterApi.lineFeed(1, false);
                            bixolonPrinterApi.printText(hnCode.trim(), 1, 0, 16, false);
                            bixolonPrinterApi.lineFeed(1, false);
                            Timber.i("text HN: %s", txt_hn);
                            Timber.i("HN: %s", hnCode);
                        } else {
                            bixolonPrinterApi.printBitmap(bitmapHn, 1, 410, 40, false);
                            bixolonPrinterApi.lineFeed(1, false);
                            bixolonPrinterApi.printText(txt_hn + hnCode.trim(), 1, 0, 16, false);
                            bixolonPrinterApi.lineFeed(1, false);

                            Timber.i("text HN: %s", txt_hn);
                            Timber.i("HN: %s", hnCode);
                        }
                    } else if (SetParameter.INSTANCE.getPrintRefNo().equals("text")) {
                        if (hnCode.startsWith(txt_hn)) {
                            bixolonPrinterApi.lineFeed(1, false);
                            bixolonPrinterApi.printText(hnCode.trim(), 1, 0, 16, false);
                            bixolonPrinterApi.lineFeed(1, false);
                        } else {
                            bixolonPrinterApi.lineFeed(1, false);
                            bixolonPrinterApi.printText(txt_hn.trim() + hnCode.trim(), 1, 0, 16, false);
                            bixolonPrinterApi.lineFeed(1, false);
                        }
                    } else if (SetParameter.INSTANCE.getPrintRefNo().equals("barcode")) {
                        bixolonPrinterApi.printBitmap(bitmapHn, 1, 410, 40, false);
                        bixolonPrinterApi.lineFeed(1, false);
                    }
                }


                if (SetParameter.INSTANCE.getReceiptShowDepartment()) {
                    // An empty department name skips the line even when a last department is
                    // stored, so the stored value cannot fill in for an empty one.
                    if(!departmentName.isEmpty()) {
                        if (!GlobalSharePref.INSTANCE.getLastDepartment().equals("")) {
                            departmentName = GlobalSharePref.INSTANCE.getLastDepartment();
                        }
                        if (departmentName.indexOf("(") > 0) {
                            departmentName = departmentName.replace(" (", "\n(");
                        }

                        bixolonPrinterApi.lineFeed(1, false);
                        bixolonPrinterApi.printText(departmentName, 1, 0, 16, false);
                        bixolonPrinterApi.lineFeed(1, false);

                        Timber.i(TAG, departmentName);
                    }
                }
                if (!cusType.isEmpty()) {
                    bixolonPrinterApi.printText(cusType, 1, 0, 16, false);
                    bixolonPrinterApi.lineFeed(1, false);
                }
                bixolonPrinterApi.lineFeed(1, false);

                //Header Queue No
                bixolonPrinterApi.printText(submitQueue.getQueue_number().trim(), 1, 0, 51, false);
                bixolonPrinterApi.lineFeed(1, false);
                if (SetParameter.INSTANCE.getPrintBarcode()) {
                    bixolonPrinterApi.printBitmap(bitmap, 1, 335, 40, false);
                }
                if (!SetParameter.INSTANCE.getSubmitQueue().equals("department")) {
                    String txtWaiting = String.format("%s %s", txt_current, submitQueue.getQueue_waiting());
                    if (SetParameter.INSTANCE.getReceiptWaitQueue() || submitQueue.getQueue_waiting() != 0) {
                        bixolonPrinterApi.lineFeed(1, false);
                        bixolonPrinterApi.printText(txtWaiting, 1, 0, 0, false);
                        bixolonPrinterApi.lineFeed(1, false);
                    }
                }


                if (!roomName.isEmpty()) {

                    if (submitQueue.getRoom_name().replace(" (", "\n(").equals("ยังไม่กำหนดห้องตรวจ")) {
                        if (submitQueue.getLangx().toLowerCase().equals("th")) {
                            roomName = "ยังไม่กำหนดห้องตรวจ";

                        } else {
                            roomName = "NO ROOM";

                        }

                    }


                    if (SetParameter.INSTANCE.getReceiptShowRoom().equals("show")) {
                        bixolonPrinterApi.lineFeed(1, false);
                        bixolonPrinterApi.printText(roomName.replace(" (", "\n("), 1, 0, 16, false);
                        bixolonPrinterApi.lineFeed(1, false);
                    } else if (SetParameter.INSTANCE.getReceiptShowRoom().equals("only_assign")) {
                        bixolonPrinterApi.lineFeed(1, false);
                        if (!submitQueue.getRoom_name().replace(" (", "\n(").equals("ยังไม่กำหนดห้องตรวจ")) {
                            bixolonPrinterApi.printText(roomName.replace(" (", "\n("), 1, 0, 16, false);
                            bixolonPrinterApi.lineFeed(1, false);
                        }
                    }
                }

                if (SetParameter.INSTANCE.getReceiptShowName()) {
                    if (!nameCustomer.isEmpty()) {

                        bixolonPrinterApi.lineFeed(1, false);
                        bixolonPrinterApi.printText(nameCustomer, 1, 1, 17, false);
                        bixolonPrinterApi.lineFeed(1, false);
                    }
                }



                if (!submitQueue.getPhoneNumber().equals("")) {
                    bixolonPrinterApi.lineFeed(1, false);
                    bixolonPrinterApi.printText("เบอร์โทร " + submitQueue.getPhoneNumber(), 1, 1, 17, false);
                }

                if (!submitQueue.getVnNumber().equals("")) {
                    bixolonPrinterApi.lineFeed(1, false);
                    bixolonPrinterApi.printText("หมายเลขผู้ป่วย vn " + submitQueue.getVnNumber(), 1, 1, 17, false);
                }
                // The citizen id depends on its own setting here; printNormal prints it whenever
                // it is present.
                if (SetParameter.INSTANCE.getReceiptShowCitizenID()) {
                    if(!submitQueue.getCitizen_id().equals("")) {
                        bixolonPrinterApi.lineFeed(1, false);
                        bixolonPrinterApi.printText("หมายเลขบัตรประชาชน " + submitQueue.getCitizen_id(), 1, 1, 17, false);
                    }
                }


                setPrintCommentRoom(submitQueue, i, "normal");

                if (!SetParameter.INSTANCE.getReceiptCommentLine1().isEmpty()) {
                    bixolonPrinterApi.lineFeed(1, false);


                    String modified = checkLength(SetParameter.INSTANCE.getReceiptCommentLine1());
                    if (modified.endsWith("\n   ")) {
                        // drop the trailing line break added by checkLength
                        modified = modified.substring(0, modified.length() - 4);
                    }

                    bixolonPrinterApi.printText(String.format("   %s", modified), 0, 1, 17, false);
                    bixolonPrinterApi.lineFeed(1, false);
                }
                //QR CODE
                if (SetParameter.INSTANCE.getReceiptShowQRCode()) {
                    bixolonPrinterApi.lineFeed(1, false);

                    // The QR goes straight to the printer as the generated bitmap at fixed width
                    // 200, not as the rendered comment block.
                    bixolonPrinterApi.printBitmap(bmAdsQR, 1, 200, 45, false);
                    bixolonPrinterApi.lineFeed(1, false);
                } else {
                    bixolonPrinterApi.lineFeed(1, false);
                }
                // The second comment is printer text, and its fallback has a line break built in,
                // so it prints as two lines without a layout.
                if(!SetParameter.INSTANCE.getReceiptCommentLine2().isEmpty()) {
                    bixolonPrinterApi.printText(SetParameter.INSTANCE.getReceiptCommentLine2(), 1, 0, 0, false);
                    bixolonPrinterApi.lineFeed(1, false);
                } else {
                    bixolonPrinterApi.printText("สแกนคิวอาร์โค้ดเพื่อเช็คสถานะคิวด้วย QueueNow\nแล้วครั้งหน้าจองออนไลน์ได้เลย", 1, 0, 0, false);
                    bixolonPrinterApi.lineFeed(1, false);
                }



                bixolonPrinterApi.printText("____________________________________________", 1, 0, 0, false);
                bixolonPrinterApi.lineFeed(2, false);
                if (!GlobalSharePref.INSTANCE.getPrintLangCode().isEmpty()) {
                    String txt_time = submitQueue.getQueue_time().substring(0, 5);
                    String dateWithoutTime = String.format("%s   %s", ConvertKt.printDate(submitQueue.getQueue_date(), GlobalSharePref.INSTANCE.getPrintLangCode()), txt_time + langCode);

                    bixolonPrinterApi.printText(dateWithoutTime, 1, 0, 0, false);
                    bixolonPrinterApi.lineFeed(1, false);
                    Timber.i(TAG, submitQueue.getLangx());
                }
                if(SetParameter.INSTANCE.getPrintUserName()) {
                    bixolonPrinterApi.printText(SharePrefUtils.INSTANCE.getPrefUserName(), 1, 0, 0, false);
                    bixolonPrinterApi.lineFeed(1, false);
                }
                if(SetParameter.INSTANCE.getQueqLogo().equals("show")) {
                    bixolonPrinterApi.printBitmap(resLogoQ, 1, 135, 20, false);
                }

                // banner only on the first copy
                if(i == 0) {
                    if (!SetParameter.INSTANCE.getBottomImg().isEmpty()) {
                        bixolonPrinterApi.printText("____________________________________________", 1, 0, 0, false);
                        bixolonPrinterApi.lineFeed(1, false);
                        // An image-link setting prints the ads logo at width 335; otherwise the QR
                        // of the setting text prints at width 200.
                        if (!UtilExtensionsKt.setBottomImg(SetParameter.INSTANCE.getBottomImg())) {
                            bixolonPrinterApi.printBitmap(bmQueQBanner, 1, 200, 45, false);
                        } else {

                            bixolonPrinterApi.printBitmap(logoAds, 1, 335, 40, false);
                        }
                    }

                    // Bottom text is printed even without a bottom image, but only on the first
                    // copy.
                    if (!SetParameter.INSTANCE.getBottomText().isEmpty()) {
                        bixolonPrinterApi.printText(SetParameter.INSTANCE.getBottomText(), 1, 0, 0, false);
                        bixolonPrinterApi.lineFeed(1, false);
                    }
                }
                bixolonPrinterApi.lineFeed(5, false);
                bixolonPrinterApi.cutPaper(true);
                bixolonPrinterApi.kickOutDrawer(1);
                System.gc();
            }
        }
    }

    /**
     * The same layout as printNormalSTYH, fed from a socket message. The queue number comes from
     * q_no and date and time from getDate and getTime. Phone and VN are the split strings passed
     * in, and lang replaces langx for the room fallback. Nothing else differs, so a change to one
     * of these two layouts usually belongs in the other as well.
     */
    private static void printQAutoSelf(Context context, MQueueSocket submitQueue, int copy, String s, String z, String phoneNo, Bitmap resLogoHos, Bitmap bmAdsQR, Bitmap resLogoQ, Bitmap bitmap, Bitmap logoAds, Bitmap bmQueQBanner, String hnCode, Bitmap bitmapHn, String cusType, String txt_hn, String nameCustomer, String txt_current, String vnNo, String txt_waiting, Bitmap finalBitmapCommentLine2, LinearLayout commentLine2, Bitmap finalBitmapBannerLayout, LinearLayout bannerLayout, Integer widthLine2, Integer widthBanner) throws InterruptedException {

        if (submitQueue != null) {
            Timber.d(TAG, "print start");

            String departmentName = z;
            String roomName = s;

            for (int i = 0; i < copy; i++) {
                Timber.d(TAG, "print number: %s", copy);

                bixolonPrinterApi.setSingleByteFont(34);
                bixolonPrinterApi.printBitmap(resLogoHos, 1, 335, 40, false);

                Thread.sleep(150);
                bixolonPrinterApi.lineFeed(1, false);
                String langCode = "";

                if (GlobalSharePref.INSTANCE.getPrintLangCode().equals("th")) {
                    langCode = " น.";
                } else {
                    langCode = "";
                }
                if (!hnCode.isEmpty()) {

                    if (SetParameter.INSTANCE.getPrintRefNo().equals("all")) {
                        if (hnCode.startsWith(txt_hn)) {
                            bixolonPrinterApi.printBitmap(bitmapHn, 1, 410, 40, false);
                            bixolonPrinterApi.lineFeed(1, false);
                            bixolonPrinterApi.printText(hnCode.trim(), 1, 0, 16, false);
                            bixolonPrinterApi.lineFeed(1, false);
                            Timber.i("text HN: %s", txt_hn);
                            Timber.i("HN: %s", hnCode);
                        } else {
                            bixolonPrinterApi.printBitmap(bitmapHn, 1, 410, 40, false);
                            bixolonPrinterApi.lineFeed(1, false);
                            bixolonPrinterApi.printText(txt_hn + hnCode.trim(), 1, 0, 16, false);
                            bixolonPrinterApi.lineFeed(1, false);

                            Timber.i("text HN: %s", txt_hn);
                            Timber.i("HN: %s", hnCode);
                        }
                    } else if (SetParameter.INSTANCE.getPrintRefNo().equals("text")) {
                        if (hnCode.startsWith(txt_hn)) {
                            bixolonPrinterApi.lineFeed(1, false);
                            bixolonPrinterApi.printText(hnCode.trim(), 1, 0, 16, false);
                            bixolonPrinterApi.lineFeed(1, false);
                        } else {
                            bixolonPrinterApi.lineFeed(1, false);
                            bixolonPrinterApi.printText(txt_hn.trim() + hnCode.trim(), 1, 0, 16, false);
                            bixolonPrinterApi.lineFeed(1, false);
                        }
                    } else if (SetParameter.INSTANCE.getPrintRefNo().equals("barcode")) {
                        bixolonPrinterApi.printBitmap(bitmapHn, 1, 410, 40, false);
                        bixolonPrinterApi.lineFeed(1, false);
                    }
                }


                if (SetParameter.INSTANCE.getReceiptShowDepartment()) {
                    if(!departmentName.isEmpty()) {
                        if (!GlobalSharePref.INSTANCE.getLastDepartment().equals("")) {
                            departmentName = GlobalSharePref.INSTANCE.getLastDepartment();
                        }
                        if (departmentName.indexOf("(") > 0) {
                            departmentName = departmentName.replace(" (", "\n(");
                        }

                        bixolonPrinterApi.lineFeed(1, false);
                        bixolonPrinterApi.printText(departmentName, 1, 0, 16, false);
                        bixolonPrinterApi.lineFeed(1, false);

                        Timber.i(TAG, departmentName);
                    }
                }
                if (!cusType.isEmpty()) {
                    bixolonPrinterApi.printText(cusType, 1, 0, 16, false);
                    bixolonPrinterApi.lineFeed(1, false);
                }
                bixolonPrinterApi.lineFeed(1, false);

                //Header Queue No
                bixolonPrinterApi.printText(submitQueue.getQ_no().trim(), 1, 0, 51, false);
                bixolonPrinterApi.lineFeed(1, false);
                if (SetParameter.INSTANCE.getPrintBarcode()) {
                    bixolonPrinterApi.printBitmap(bitmap, 1, 335, 40, false);
                }
                if (!SetParameter.INSTANCE.getSubmitQueue().equals("department")) {
                    // The waiting count comes from the socket message, with the same
                    // department-mode and non-zero rules as the other wide layouts.
                    String txtWaiting = String.format("%s %s", txt_current, submitQueue.getQueue_waiting());
                    if (SetParameter.INSTANCE.getReceiptWaitQueue() || submitQueue.getQueue_waiting() != 0) {
                        bixolonPrinterApi.lineFeed(1, false);
                        bixolonPrinterApi.printText(txtWaiting, 1, 0, 0, false);
                        bixolonPrinterApi.lineFeed(1, false);
                    }
                }


                if (!roomName.isEmpty()) {

                    if (submitQueue.getRoom_name().replace(" (", "\n(").equals("ยังไม่กำหนดห้องตรวจ")) {
                        if (submitQueue.getLang().toLowerCase().equals("th")) {
                            roomName = "ยังไม่กำหนดห้องตรวจ";

                        } else {
                            roomName = "NO ROOM";

                        }

                    }


                    if (SetParameter.INSTANCE.getReceiptShowRoom().equals("show")) {
                        bixolonPrinterApi.lineFeed(1, false);
                        bixolonPrinterApi.printText(roomName.replace(" (", "\n("), 1, 0, 16, false);
                        bixolonPrinterApi.lineFeed(1, false);
                    } else if (SetParameter.INSTANCE.getReceiptShowRoom().equals("only_assign")) {
                        bixolonPrinterApi.lineFeed(1, false);
                        if (!submitQueue.getRoom_name().replace(" (", "\n(").equals("ยังไม่กำหนดห้องตรวจ")) {
                            bixolonPrinterApi.printText(roomName.replace(" (", "\n("), 1, 0, 16, false);
                            bixolonPrinterApi.lineFeed(1, false);
                        }
                    }
                }

                if (SetParameter.INSTANCE.getReceiptShowName()) {
                    if (!nameCustomer.isEmpty()) {

                        bixolonPrinterApi.lineFeed(1, false);
                        bixolonPrinterApi.printText(nameCustomer, 1, 1, 17, false);
                        bixolonPrinterApi.lineFeed(1, false);
                    }
                }



                // Phone and VN come from the split hn_code and print only when the split gave a
                // non-empty value.
                if (!phoneNo.equals("")) {
                    bixolonPrinterApi.lineFeed(1, false);
                    bixolonPrinterApi.printText("เบอร์โทร " + phoneNo, 1, 1, 17, false);
                }

                if (!vnNo.equals("")) {
                    bixolonPrinterApi.lineFeed(1, false);
                    bixolonPrinterApi.printText("หมายเลขผู้ป่วย vn " + vnNo, 1, 1, 17, false);
                }

                if (SetParameter.INSTANCE.getReceiptShowCitizenID()) {
                    if(!submitQueue.getCitizen_id().equals("")) {
                        bixolonPrinterApi.lineFeed(1, false);
                        bixolonPrinterApi.printText("หมายเลขบัตรประชาชน " + submitQueue.getCitizen_id(), 1, 1, 17, false);
                    }
                }


                if (!SetParameter.INSTANCE.getReceiptCommentLine1().isEmpty()) {
                    bixolonPrinterApi.lineFeed(1, false);


                    String modified = checkLength(SetParameter.INSTANCE.getReceiptCommentLine1());
                    if (modified.endsWith("\n   ")) {
                        // drop the trailing line break added by checkLength
                        modified = modified.substring(0, modified.length() - 4);
                    }

                    bixolonPrinterApi.printText(String.format("   %s", modified), 0, 1, 17, false);
                    bixolonPrinterApi.lineFeed(1, false);
                }
                //QR CODE
                if (SetParameter.INSTANCE.getReceiptShowQRCode()) {
                    bixolonPrinterApi.lineFeed(1, false);

                    bixolonPrinterApi.printBitmap(bmAdsQR, 1, 200, 45, false);
                    bixolonPrinterApi.lineFeed(1, false);
                } else {
                    bixolonPrinterApi.lineFeed(1, false);
                }
                if(!SetParameter.INSTANCE.getReceiptCommentLine2().isEmpty()) {
                    bixolonPrinterApi.printText(SetParameter.INSTANCE.getReceiptCommentLine2(), 1, 0, 0, false);
                    bixolonPrinterApi.lineFeed(1, false);
                } else {
                    bixolonPrinterApi.printText("สแกนคิวอาร์โค้ดเพื่อเช็คสถานะคิวด้วย QueueNow\nแล้วครั้งหน้าจองออนไลน์ได้เลย", 1, 0, 0, false);
                    bixolonPrinterApi.lineFeed(1, false);
                }



                bixolonPrinterApi.printText("____________________________________________", 1, 0, 0, false);
                bixolonPrinterApi.lineFeed(2, false);
                if (!GlobalSharePref.INSTANCE.getPrintLangCode().isEmpty()) {
                    // getTime needs at least five characters; its first five go before the suffix,
                    // in the same way as queue_time in the other layouts.
                    String txt_time = submitQueue.getTime().substring(0, 5);
                    String dateWithoutTime = String.format("%s   %s", ConvertKt.printDate(submitQueue.getDate(), GlobalSharePref.INSTANCE.getPrintLangCode()), txt_time + langCode);

                    bixolonPrinterApi.printText(dateWithoutTime, 1, 0, 0, false);
                    bixolonPrinterApi.lineFeed(1, false);
                    Timber.i(TAG, submitQueue.getLang());
                }
                if(SetParameter.INSTANCE.getPrintUserName()) {
                    bixolonPrinterApi.printText(SharePrefUtils.INSTANCE.getPrefUserName(), 1, 0, 0, false);
                    bixolonPrinterApi.lineFeed(1, false);
                }
                if(SetParameter.INSTANCE.getQueqLogo().equals("show")) {
                    bixolonPrinterApi.printBitmap(resLogoQ, 1, 135, 20, false);
                }

                // banner only on the first copy
                if(i == 0) {
                    if (!SetParameter.INSTANCE.getBottomImg().isEmpty()) {
                        bixolonPrinterApi.printText("____________________________________________", 1, 0, 0, false);
                        bixolonPrinterApi.lineFeed(1, false);
                        if (!UtilExtensionsKt.setBottomImg(SetParameter.INSTANCE.getBottomImg())) {
                            bixolonPrinterApi.printBitmap(bmQueQBanner, 1, 200, 45, false);
                        } else {

                            bixolonPrinterApi.printBitmap(logoAds, 1, 335, 40, false);
                        }
                    }

                    if (!SetParameter.INSTANCE.getBottomText().isEmpty()) {
                        bixolonPrinterApi.printText(SetParameter.INSTANCE.getBottomText(), 1, 0, 0, false);
                        bixolonPrinterApi.lineFeed(1, false);
                    }
                }
                bixolonPrinterApi.lineFeed(5, false);
                bixolonPrinterApi.cutPaper(true);
                bixolonPrinterApi.kickOutDrawer(1);
                System.gc();
            }
        }
    }


    /**
     * Short layout. A footer layout holding the waiting count, first comment, date and time, and
     * QR is rendered once into a bitmap before the copy loop. Each copy then prints the logo,
     * department, queue number, HN block, room, room comment, that footer bitmap and the second
     * comment.
     */
    private static void printShort(Context context, SubmitResponse submitQueue, int copy, String s, String z, Bitmap resLogoHos, Bitmap bmAdsQR, String hnCode, Bitmap bitmapHn, String txt_hn, String txt_waiting, String bottomlogo) throws InterruptedException {
        if (submitQueue != null) {


            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View viewCommandLine = layoutInflater.inflate(R.layout.items_receipt_footer, null, false);
            LinearLayout commentLine = viewCommandLine.findViewById(R.id.layout_print);
            TextView txtViewQPrevious = commentLine.findViewById(R.id.queuePrevious);
            TextView txtViewLine1 = commentLine.findViewById(R.id.txtCommand);
            // Hidden waiting text is made INVISIBLE rather than GONE, so it still takes up its
            // space in the rendered footer.
            if (!SetParameter.INSTANCE.getSubmitQueue().equals("department")) {
                if (SetParameter.INSTANCE.getReceiptWaitQueue()) {
                    txtViewQPrevious.setText(String.format("%s %s", txt_waiting, submitQueue.getQueue_waiting()));
                } else {
                    txtViewQPrevious.setVisibility(View.INVISIBLE);
                }
            } else {
                txtViewQPrevious.setVisibility(View.INVISIBLE);

            }
            if (!SetParameter.INSTANCE.getReceiptCommentLine1().isEmpty()) {
                txtViewLine1.setText(SetParameter.INSTANCE.getReceiptCommentLine1());
            } else {

                txtViewLine1.setVisibility(View.GONE);
            }

            // The layout runs before the time and QR are filled in; both are set before the cache
            // is read below.
            setRenderXML(commentLine);
            TextView txtViewTime = commentLine.findViewById(R.id.txtTime);

            // queue_time needs at least five characters; the first five are kept, then the suffix.
            String txt_time = submitQueue.getQueue_time().substring(0, 5);
            String langCode2 = "";
            if (GlobalSharePref.INSTANCE.getPrintLangCode().equals("th")) {
                langCode2 = " น.";
            } else {
                langCode2 = "";
            }
            String res = String.format("%s %s", ConvertKt.printDate(submitQueue.getQueue_date(), GlobalSharePref.INSTANCE.getPrintLangCode()), txt_time + langCode2);
            txtViewTime.setText(res);


            ImageView qrImage = commentLine.findViewById(R.id.img_qr);
            qrImage.setImageBitmap(bmAdsQR);

            Bitmap finalBitmapCommentLine0 = Bitmap.createBitmap(commentLine.getDrawingCache());
            commentLine.setDrawingCacheEnabled(false);
            // print body

            String departmentName = z;
            for (int i = 0; i < copy; i++) {


                String roomName = s;
                bixolonPrinterApi.lineFeed(2, false);

                bixolonPrinterApi.setSingleByteFont(34);
                // Each copy starts with two blank feeds and the hospital logo.
                bixolonPrinterApi.printBitmap(resLogoHos, 1, 335, 40, false);

                if (SetParameter.INSTANCE.getReceiptShowDepartment()) {
                    if (!GlobalSharePref.INSTANCE.getLastDepartment().equals("")) {
                        departmentName = GlobalSharePref.INSTANCE.getLastDepartment();
                    }
                    bixolonPrinterApi.printText(departmentName, 1, 1, 16, false);
                    bixolonPrinterApi.lineFeed(1, false);
                }
                //Header Queue No
                bixolonPrinterApi.printText(submitQueue.getQueue_number().trim(), 1, 0, 34, false);


                // The HN block prints only when the ticket's language equals the print language.
                // In all mode, the prefix test accepts the label from either language file, while
                // text and barcode modes test only txt_hn. Text comes before the barcode here, the
                // reverse of the normal layouts.
                if (!hnCode.isEmpty() && submitQueue.getLangx().equals(GlobalSharePref.INSTANCE.getPrintLangCode())) {

                    if (SetParameter.INSTANCE.getPrintRefNo().equals("all")) {
                        if (hnCode.startsWith(GlobalSharePref.INSTANCE.getLanguageConfigFile().getCheck_q_page().getTxt_hn()) || hnCode.startsWith(GlobalSharePref.INSTANCE.getLanguageConfigFilePrint().getCheck_q_page().getTxt_hn())) {


                            bixolonPrinterApi.lineFeed(1, false);
                            bixolonPrinterApi.printText(hnCode.trim(), 1, 0, 16, false);

                            bixolonPrinterApi.lineFeed(2, false);
                            bixolonPrinterApi.printBitmap(bitmapHn, 1, 410, 40, false);
                        } else {

                            bixolonPrinterApi.lineFeed(1, false);
                            bixolonPrinterApi.printText(txt_hn + hnCode.trim(), 1, 0, 16, false);
                            bixolonPrinterApi.lineFeed(2, false);
                            bixolonPrinterApi.printBitmap(bitmapHn, 1, 410, 40, false);
                        }
                    } else if (SetParameter.INSTANCE.getPrintRefNo().equals("text")) {
                        if (hnCode.startsWith(txt_hn)) {
                            bixolonPrinterApi.lineFeed(1, false);
                            bixolonPrinterApi.printText(hnCode.trim(), 1, 1, 16, false);

                        } else {

                            bixolonPrinterApi.lineFeed(1, false);
                            bixolonPrinterApi.printText(txt_hn.trim() + hnCode.trim(), 1, 1, 16, false);
                        }
                    } else if (SetParameter.INSTANCE.getPrintRefNo().equals("barcode")) {
                        if (hnCode.startsWith(txt_hn)) {
                            bixolonPrinterApi.lineFeed(1, false);
                            bixolonPrinterApi.printBitmap(bitmapHn, 1, 410, 40, false);
                        } else {

                            bixolonPrinterApi.lineFeed(1, false);
                            bixolonPrinterApi.printBitmap(bitmapHn, 1, 410, 40, false);
                        }
                    }


                }
                if (!roomName.isEmpty()) {
                    bixolonPrinterApi.lineFeed(1, false);

                    if (SetParameter.INSTANCE.getReceiptShowRoom().equals("show")) {
                        bixolonPrinterApi.printText(roomName, 1, 1, 16, false);
                        bixolonPrinterApi.lineFeed(1, false);
                    } else if (SetParameter.INSTANCE.getReceiptShowRoom().equals("only_assign")) {

                        // only_assign feeds two lines after the room, where show feeds one.
                        if (!submitQueue.getRoom_name().replace(" (", "\n(").equals("ยังไม่กำหนดห้องตรวจ")) {
                            bixolonPrinterApi.printText(roomName, 1, 1, 16, false);
                            bixolonPrinterApi.lineFeed(2, false);
                        }
                    }

                }

                setPrintCommentRoom(submitQueue, i, "short");

                if (SetParameter.INSTANCE.getReceiptShowQRCode()) {

                    // The footer bitmap prints at the measured width of the footer view, and only
                    // when the QR setting is on.
                    bixolonPrinterApi.printBitmap(finalBitmapCommentLine0, 1, commentLine.getMeasuredWidth(), 45, false);
                }
                if (!SetParameter.INSTANCE.getReceiptCommentLine2().isEmpty()) {
                    bixolonPrinterApi.printText(SetParameter.INSTANCE.getReceiptCommentLine2(), 1, 0, 0, false);
                    bixolonPrinterApi.lineFeed(1, false);
                }
                bixolonPrinterApi.setSingleByteFont(34);
                bixolonPrinterApi.lineFeed(5, false);
                bixolonPrinterApi.cutPaper(true);
                bixolonPrinterApi.kickOutDrawer(1);

                System.gc();
            }
        }

    }

    /**
     * Fills in a small-paper footer layout with station, queue number, HN, room, waiting count,
     * room comment, first comment, time and QR. It renders that layout into one bitmap. Each copy
     * prints the logo, that bitmap when the QR setting is on, and the second comment as text.
     */
    private static void printSmallPaperShort(Context context, SubmitResponse submitQueue, int copy, String s, String z, Bitmap resLogoHos, Bitmap bmAdsQR, String hnCode) {

        if (submitQueue != null) {

            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View viewCommandLine = layoutInflater.inflate(R.layout.item_receipt_small_footer, null, false);
            LinearLayout commentLine = viewCommandLine.findViewById(R.id.layout_print);
            TextView txtViewQPrevious = commentLine.findViewById(R.id.queuePrevious);
            TextView txtViewCommentRoom = commentLine.findViewById(R.id.tvCommentRoom);
            TextView txtViewLine1 = commentLine.findViewById(R.id.txtCommand);
            TextView txtStation = commentLine.findViewById(R.id.txtStation);
            TextView txtViewQNumber = commentLine.findViewById(R.id.txtQueQ);
            TextView txtRoom = commentLine.findViewById(R.id.txtRoom);
            TextView txtHNCode = commentLine.findViewById(R.id.txtHNCode);

            // The station line uses the last department when one is stored, otherwise the
            // department passed in as z.
            if (SetParameter.INSTANCE.getReceiptShowDepartment()) {
                if (!GlobalSharePref.INSTANCE.getLastDepartment().equals("")) {
                    txtStation.setText(GlobalSharePref.INSTANCE.getLastDepartment());
                } else {
                    txtStation.setText(z);
                }

            } else {
                txtStation.setVisibility(View.GONE);
            }

            txtViewQNumber.setText(submitQueue.getQueue_number());
            if (!hnCode.isEmpty()) {
                // The prefix here is the literal HN: text, not a label from a language file.
                if (hnCode.startsWith("HN:")) {
                    txtHNCode.setVisibility(View.VISIBLE);
                    txtHNCode.setText(hnCode);
                } else {
                    txtHNCode.setVisibility(View.VISIBLE);
                    txtHNCode.setText("HN:" + hnCode);
                }

            } else {
                txtHNCode.setVisibility(View.GONE);
            }

            if (!s.isEmpty()) {

                if (SetParameter.INSTANCE.getReceiptShowRoom().equals("show")) {
                    txtRoom.setText(s);
                } else if (SetParameter.INSTANCE.getReceiptShowRoom().equals("only_assign")) {
                    if (!submitQueue.getRoom_name().replace(" (", "\n(").equals("ยังไม่กำหนดห้องตรวจ")) {
                        txtRoom.setText(s);
                    }

                    txtRoom.setVisibility(View.GONE);
                } else {
                    txtRoom.setVisibility(View.GONE);
                }
            }
            // In department submit mode the waiting text is always filled in. Otherwise it is
            // filled or hidden depending on the wait-queue setting. This text comes from string
            // resources rather than language files.
            if (!SetParameter.INSTANCE.getSubmitQueue().equals("department")) {
                if (SetParameter.INSTANCE.getReceiptWaitQueue()) {
                    txtViewQPrevious.setText(String.format("%s %s %s", context.getString(R.string.print_queue_before), submitQueue.getQueue_waiting(), context.getString(R.string.print_queue)));
                } else {
                    txtViewQPrevious.setVisibility(View.GONE);
                }
            } else {
                txtViewQPrevious.setText(String.format("%s %s %s", context.getString(R.string.print_queue_before), submitQueue.getQueue_waiting(), context.getString(R.string.print_queue)));

            }

            if (!SetParameter.INSTANCE.getReceiptCommentRoom().isEmpty()) {
                // roomList is read from Hawk storage; a missing key returns null, and the size
                // call then throws.
                ArrayList<MCommentRoom> getRoomList = ((ArrayList<MCommentRoom>) Hawk.get("roomList"));
                for (int i = 0; i < getRoomList.size(); i++) {
                    if (getRoomList.get(i).getRoom_id() == submitQueue.getRoom_id()) {
                        txtViewCommentRoom.setText(getRoomList.get(i).getRoom_name());
                    } else {
                        txtViewCommentRoom.setVisibility(View.GONE);
                    }

                }
            } else {
                txtViewCommentRoom.setVisibility(View.GONE);

            }

            if (!SetParameter.INSTANCE.getReceiptCommentLine1().isEmpty()) {
                txtViewLine1.setText(SetParameter.INSTANCE.getReceiptCommentLine1());
            } else {

                txtViewLine1.setVisibility(View.GONE);
            }

            setRenderXML(commentLine);
            TextView txtViewTime = commentLine.findViewById(R.id.txtTime);


            // Here the date goes through showDate and the whole queue_time is used, with no
            // five-character cut and no suffix.
            String res = String.format("%s %s", ConvertKt.showDate(submitQueue.getQueue_date(), GlobalSharePref.INSTANCE.getPrintLangCode()), submitQueue.getQueue_time());
            txtViewTime.setText(res);


            ImageView qrImage = commentLine.findViewById(R.id.img_qr);
            qrImage.setImageBitmap(bmAdsQR);


            Bitmap finalBitmapCommentLine0 = Bitmap.createBitmap(commentLine.getDrawingCache());
            commentLine.setDrawingCacheEnabled(false);
            // print body

            for (int i = 0; i < copy; i++) {
                bixolonPrinterApi.lineFeed(2, false);

                bixolonPrinterApi.setSingleByteFont(34);
                // Logo and footer bitmap use 0 as the second printBitmap argument, where the wide
                // layouts use 1.
                bixolonPrinterApi.printBitmap(resLogoHos, 0, 335, 40, false);

                if (SetParameter.INSTANCE.getReceiptShowQRCode()) {
                    bixolonPrinterApi.printBitmap(finalBitmapCommentLine0, 0, commentLine.getMeasuredWidth(), 65, false);
                }
                if(!SetParameter.INSTANCE.getReceiptCommentLine2().isEmpty()) {
                    bixolonPrinterApi.printText(SetParameter.INSTANCE.getReceiptCommentLine2(), 0, 1, 0, false);
                    bixolonPrinterApi.lineFeed(1, false);
                }

                bixolonPrinterApi.setSingleByteFont(34);
                bixolonPrinterApi.lineFeed(5, false);
                bixolonPrinterApi.cutPaper(true);
                bixolonPrinterApi.kickOutDrawer(1);
                System.gc();
            }
        }

    }

    /**
     * Builds the whole narrow ticket as one ScrollView layout. It fills in HN, department,
     * customer type, queue number and barcode, waiting count, room, room comment, comments, user
     * and ads text. Then it lays the view out and adds the time, QR, hospital logo and ads image
     * before copying it to a single bitmap. Each copy prints that bitmap when the QR setting is
     * on, and otherwise only feeds, cuts and kicks the drawer.
     */
    private static void printNarrowPaperNormal(Context context, SubmitResponse submitQueue, int copy, String s, String z, Bitmap resLogoHos, Bitmap bmAdsQR, Bitmap bitmap, Bitmap logoAds, Bitmap bmQueQBanner, String hnCode, Bitmap bitmapHn, String txt_hn, String cusType, String txt_waiting) {

        if (submitQueue != null) {

            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View viewCommandLine = layoutInflater.inflate(R.layout.item_receipt_small_normal_footer, null, false);
            ScrollView commentLine = viewCommandLine.findViewById(R.id.layout_print);
            TextView txtViewQPrevious = commentLine.findViewById(R.id.queuePrevious);
            TextView txtViewLine1 = commentLine.findViewById(R.id.txtCommand);

            TextView tvCommentRoom = commentLine.findViewById(R.id.tvCommentRoom);

            TextView txtViewCommand2 = commentLine.findViewById(R.id.txtCommand2);
            TextView txtHNCode = commentLine.findViewById(R.id.txtHNCode);
            ImageView imgBarcodeHNCode = commentLine.findViewById(R.id.img_barcode_hn);
            TextView txtLineComment = commentLine.findViewById(R.id.lineComment);
            TextView txtLineFooter = commentLine.findViewById(R.id.lineFooter);
            TextView txtLineAds = commentLine.findViewById(R.id.lineAds);
            TextView txtCustomerType = commentLine.findViewById(R.id.txtCustomer);
            TextView txtAds = commentLine.findViewById(R.id.txtAds);
            TextView txtStation = commentLine.findViewById(R.id.txtStation);
            TextView txtViewQNumber = commentLine.findViewById(R.id.txtQueQ);
            TextView txtRoom = commentLine.findViewById(R.id.txtRoom);
            TextView txtUserFullName = commentLine.findViewById(R.id.txtUser);
            ImageView imgViewQBarcode = commentLine.findViewById(R.id.img_barcode_q);


            // HN fields are filled only when the ticket's language equals the print language. In
            // all mode the label test accepts either language file's label, and text and barcode
            // modes test only txt_hn.
            if (!hnCode.isEmpty() && submitQueue.getLangx().equals(GlobalSharePref.INSTANCE.getPrintLangCode())) {

                if (SetParameter.INSTANCE.getPrintRefNo().equals("all")) {
                    if (hnCode.startsWith(GlobalSharePref.INSTANCE.getLanguageConfigFile().getCheck_q_page().getTxt_hn()) || hnCode.startsWith(GlobalSharePref.INSTANCE.getLanguageConfigFilePrint().getCheck_q_page().getTxt_hn())) {

                        txtHNCode.setVisibility(View.VISIBLE);
                        String trim = hnCode.trim();

                        txtHNCode.setText(trim);
                        imgBarcodeHNCode.setVisibility(View.VISIBLE);
                        imgBarcodeHNCode.setImageBitmap(bitmapHn);

                    } else {
                        txtHNCode.setVisibility(View.VISIBLE);
                        String trim = hnCode.trim();

                        txtHNCode.setText(txt_hn + trim);
                        imgBarcodeHNCode.setVisibility(View.VISIBLE);
                        imgBarcodeHNCode.setImageBitmap(bitmapHn);
                    }
                } else if (SetParameter.INSTANCE.getPrintRefNo().equals("text")) {
                    if (hnCode.startsWith(txt_hn)) {
                        txtHNCode.setVisibility(View.VISIBLE);
                        txtHNCode.setText(hnCode.trim());
                    } else {
                        txtHNCode.setVisibility(View.VISIBLE);
                        txtHNCode.setText(txt_hn + hnCode.trim());
                    }
                } else if (SetParameter.INSTANCE.getPrintRefNo().equals("barcode")) {
                    if (hnCode.startsWith(txt_hn)) {
                        imgBarcodeHNCode.setVisibility(View.VISIBLE);
                        imgBarcodeHNCode.setImageBitmap(bitmapHn);
                    } else {
                        imgBarcodeHNCode.setVisibility(View.VISIBLE);
                        imgBarcodeHNCode.setImageBitmap(bitmapHn);
                    }
                }
            }
            if (SetParameter.INSTANCE.getReceiptShowDepartment()) {
                if (!GlobalSharePref.INSTANCE.getLastDepartment().equals("")) {
                    txtStation.setText(GlobalSharePref.INSTANCE.getLastDepartment());
                } else {
                    txtStation.setText(z);
                }

            } else {
                txtStation.setVisibility(View.GONE);
            }

            if (!cusType.isEmpty()) {
                txtCustomerType.setVisibility(View.VISIBLE);
                txtCustomerType.setText(cusType);
            } else {
                txtCustomerType.setVisibility(View.GONE);
            }

            txtViewQNumber.setText(submitQueue.getQueue_number());

            if (SetParameter.INSTANCE.getPrintBarcode()) {
                imgViewQBarcode.setVisibility(View.VISIBLE);
                imgViewQBarcode.setImageBitmap(bitmap);
            } else {
                imgViewQBarcode.setVisibility(View.GONE);
            }

            // In department submit mode the waiting line is hidden. Otherwise it follows the
            // wait-queue setting, with no check for a non-zero count.
            if (!SetParameter.INSTANCE.getSubmitQueue().equals("department")) {
                String txtWaiting = String.format("%s %s", txt_waiting, submitQueue.getQueue_waiting());
                if (SetParameter.INSTANCE.getReceiptWaitQueue()) {
                    txtViewQPrevious.setText(txtWaiting);
                } else {
                    txtViewQPrevious.setVisibility(View.GONE);
                }
            } else {
                txtViewQPrevious.setVisibility(View.GONE);


            }

            // room
            if (!s.isEmpty()) {

                if (SetParameter.INSTANCE.getReceiptShowRoom().equals("show")) {
                    txtRoom.setText(s.replace(" (", "\n("));
                } else if (SetParameter.INSTANCE.getReceiptShowRoom().equals("only_assign")) {
                    // only_assign hides the room when it equals the fixed Thai not-assigned text;
                    // no NO ROOM substitution is made in this layout.
                    if (!submitQueue.getRoom_name().replace(" (", "\n(").equals("ยังไม่กำหนดห้องตรวจ")) {
                        txtRoom.setText(s.replace(" (", "\n("));
                    } else {
                        txtRoom.setVisibility(View.GONE);
                    }

                } else {
                    txtRoom.setVisibility(View.GONE);
                }
            }

            // comment room
            if (!SetParameter.INSTANCE.getReceiptCommentRoom().isEmpty()) {
                ArrayList<MCommentRoom> getRoomList = ((ArrayList<MCommentRoom>) Hawk.get("roomList"));
                // Every roomList entry whose room_id matches shows its name. The comment view
                // stays in whatever visibility the layout gave it when nothing matches.
                for (int i = 0; i < getRoomList.size(); i++) {
                    if (getRoomList.get(i).getRoom_id() == submitQueue.getRoom_id()) {
                        tvCommentRoom.setVisibility(View.VISIBLE);
                        tvCommentRoom.setText(getRoomList.get(i).getRoom_name());
                    }

                }
            } else {
                tvCommentRoom.setVisibility(View.GONE);

            }

            if (!SetParameter.INSTANCE.getReceiptCommentLine1().isEmpty()) {
                txtLineComment.setVisibility(View.VISIBLE);
                txtLineComment.setText("_________________________________");
                // A literal backslash followed by n in the setting becomes a real line break plus
                // a three-space indent.
                txtViewLine1.setText(SetParameter.INSTANCE.getReceiptCommentLine1().contains("\\n") ? SetParameter.INSTANCE.getReceiptCommentLine1().replace("\\n", "\n   ") : SetParameter.INSTANCE.getReceiptCommentLine1());
            } else {
                txtViewLine1.setVisibility(View.GONE);
                txtLineComment.setVisibility(View.GONE);
            }

            if (!SetParameter.INSTANCE.getReceiptCommentLine2().isEmpty()) {
                // The rule above the second comment appears even when there is no first comment,
                // using a slightly longer line of underscores.
                if (SetParameter.INSTANCE.getReceiptCommentLine1().isEmpty()) {
                    txtLineComment.setVisibility(View.VISIBLE);
                    txtLineComment.setText("__________________________________");
                }
                txtViewCommand2.setText(SetParameter.INSTANCE.getReceiptCommentLine2());
            } else {

                txtViewCommand2.setText("สแกนคิวอาร์โค้ดเพื่อเช็คสถานะคิวด้วย QueueNow แล้วครั้งหน้าจองออนไลน์ได้เลย");
            }

            if (SetParameter.INSTANCE.getPrintUserName()) {
                txtUserFullName.setText(SharePrefUtils.INSTANCE.getPrefUserName());
            } else {
                txtUserFullName.setVisibility(View.GONE);
            }
            if (!SetParameter.INSTANCE.getBottomText().isEmpty()) {
                txtAds.setText(SetParameter.INSTANCE.getBottomText());

            } else {
                txtAds.setVisibility(View.GONE);
            }


            // The layout is done inline because setRenderXML accepts only a LinearLayout and this
            // root is a ScrollView; the steps are the same.
            commentLine.setDrawingCacheEnabled(true);
            commentLine.measure(0, 0);
            commentLine.layout(0, 0,
                    commentLine.getMeasuredWidth(),
                    commentLine.getMeasuredHeight());

            commentLine.buildDrawingCache(true);
            // SET DETAIL
            TextView txtViewTime = commentLine.findViewById(R.id.txtTime);

            txtLineFooter.setText("__________________________________");
            // queue_time needs at least five characters; the first five are kept and the
            // print-language suffix added.
            String txt_time = submitQueue.getQueue_time().substring(0, 5);
            String langCode2 = "";
            if (GlobalSharePref.INSTANCE.getPrintLangCode().equals("th")) {
                langCode2 = " น.";
            } else {
                langCode2 = "";
            }
            String res = String.format("%s   %s", ConvertKt.printDate(submitQueue.getQueue_date(), GlobalSharePref.INSTANCE.getPrintLangCode()), txt_time + langCode2);
            txtViewTime.setText(res);


            ImageView ivQR = commentLine.findViewById(R.id.img_qr);
            ivQR.setImageBitmap(bmAdsQR);
            ImageView ivLogoHos = commentLine.findViewById(R.id.img_logo_hos);


            ivLogoHos.setImageBitmap(resLogoHos);


            // The ads row shows only with a bottom image configured. The image is the ads logo for
            // an image link, otherwise the QR of the setting text.
            if (!SetParameter.INSTANCE.getBottomImg().isEmpty()) {
                txtLineAds.setText("__________________________________");

                ImageView ivQRAds = commentLine.findViewById(R.id.ivQRAds);
                boolean isImgLink = UtilExtensionsKt.setBottomImg(SetParameter.INSTANCE.getBottomImg());


                if (!isImgLink) {

                    ivQRAds.setImageBitmap(bmQueQBanner);
                } else {

                    ivQRAds.setImageBitmap(logoAds);
                }


            } else {
                txtLineAds.setVisibility(View.GONE);
            }
            // The bitmap is copied once outside the loop, so all copies print the same image.
            Bitmap finalBitmapCommentLine0 = Bitmap.createBitmap(commentLine.getDrawingCache());
            commentLine.setDrawingCacheEnabled(false);

            for (int i = 0; i < copy; i++) {

                bixolonPrinterApi.setSingleByteFont(34);


                if (SetParameter.INSTANCE.getReceiptShowQRCode()) {
                    bixolonPrinterApi.printBitmap(finalBitmapCommentLine0, 0, commentLine.getMeasuredWidth(), 45, false);
                    bixolonPrinterApi.lineFeed(1, false);

                }

                bixolonPrinterApi.setSingleByteFont(34);
                bixolonPrinterApi.lineFeed(4, false);
                bixolonPrinterApi.cutPaper(true);
                bixolonPrinterApi.kickOutDrawer(1);

                System.gc();
            }
        }

    }

    /**
     * The normal57 layout chosen by print. It prints line by line like printNormal, but with
     * 31-character rules and without the room substitution or the phone, VN and citizen lines. The
     * QR and banner blocks are inflated and rendered inside the copy loop, and their text size is
     * set from the _9sdp dimension.
     */
    private static void printNarrowPaperNormal2(Context context, SubmitResponse submitQueue, int copy, String s, String z, Bitmap resLogoHos, Bitmap bmAdsQR, Bitmap resLogoQ,
                                                Bitmap bitmap, Bitmap logoAds, Bitmap bmQueQBanner, String hnCode,
                                                Bitmap bitmapHn, String nameCustomer, String txt_hn, String cusType, String txt_current) throws InterruptedException {
        if (submitQueue != null) {
            Timber.d(TAG, "print start");
            // departmentName lives across copies, and roomName is reset from s on each copy.
            String departmentName = z;
            for (int i = 0; i < copy; i++) {
                Timber.d(TAG, "print number: %s", copy);

                String roomName = s;
                bixolonPrinterApi.setSingleByteFont(34);
                //Hospital logo
                bixolonPrinterApi.printBitmap(resLogoHos, 1, 335, 40, false);
                Thread.sleep(150);
                bixolonPrinterApi.lineFeed(1, false);
                String langCode = "";

                if (GlobalSharePref.INSTANCE.getPrintLangCode().equals("th")) {
                    langCode = " น.";
                } else {
                    langCode = "";
                }
                if (!hnCode.isEmpty()) {
                    if (SetParameter.INSTANCE.getPrintRefNo().equals("all")) {
                        if (hnCode.startsWith(txt_hn)) {
                            bixolonPrinterApi.printBitmap(bitmapHn, 1, 410, 40, false);
                            bixolonPrinterApi.lineFeed(1, false);
                            bixolonPrinterApi.printText(hnCode.trim(), 1, 0, 16, false);
                            bixolonPrinterApi.lineFeed(1, false);
                            Timber.i("text HN: %s", txt_hn);
                            Timber.i("HN: %s", hnCode);
                        } else {
                            bixolonPrinterApi.printBitmap(bitmapHn, 1, 410, 40, false);
                            bixolonPrinterApi.lineFeed(1, false);
                            bixolonPrinterApi.printText(txt_hn + hnCode.trim(), 1, 0, 16, false);
                            bixolonPrinterApi.lineFeed(1, false);
                            Timber.i("text HN: %s", txt_hn);
                            Timber.i("HN: %s", hnCode);
                        }
                    } else if (SetParameter.INSTANCE.getPrintRefNo().equals("text")) {
                        if (hnCode.startsWith(txt_hn)) {
                            bixolonPrinterApi.lineFeed(1, false);
                            bixolonPrinterApi.printText(hnCode.trim(), 1, 0, 16, false);
                            bixolonPrinterApi.lineFeed(1, false);
                        } else {
                            bixolonPrinterApi.lineFeed(1, false);
                            bixolonPrinterApi.printText(txt_hn.trim() + hnCode.trim(), 1, 0, 16, false);
                            bixolonPrinterApi.lineFeed(1, false);
                        }
                    } else if (SetParameter.INSTANCE.getPrintRefNo().equals("barcode")) {
                        if (hnCode.startsWith(txt_hn)) {
                            bixolonPrinterApi.printBitmap(bitmapHn, 1, 410, 40, false);
                            bixolonPrinterApi.lineFeed(1, false);
                        } else {
                            bixolonPrinterApi.printBitmap(bitmapHn, 1, 410, 40, false);
                            bixolonPrinterApi.lineFeed(1, false);
                        }
                    }
                }
                if (SetParameter.INSTANCE.getReceiptShowDepartment()) {
                    if (!GlobalSharePref.INSTANCE.getLastDepartment().equals("")) {
                        departmentName = GlobalSharePref.INSTANCE.getLastDepartment();
                    }
                    if (departmentName.indexOf("(") > 0) {
                        departmentName = departmentName.replace(" (", "\n(");
                    }

                    bixolonPrinterApi.lineFeed(1, false);
                    bixolonPrinterApi.printText(departmentName, 1, 0, 16, false);
                    bixolonPrinterApi.lineFeed(1, false);
                    Timber.i(TAG, departmentName);
                }
                if (!cusType.isEmpty()) {
                    bixolonPrinterApi.printText(cusType, 1, 0, 16, false);
                    bixolonPrinterApi.lineFeed(1, false);
                }
                bixolonPrinterApi.lineFeed(1, false);

                //Header Queue No
                bixolonPrinterApi.printText(submitQueue.getQueue_number().trim(), 1, 0, 51, false);
                bixolonPrinterApi.lineFeed(1, false);
                if (SetParameter.INSTANCE.getPrintBarcode()) {
                    bixolonPrinterApi.printBitmap(bitmap, 1, 335, 40, false);
                }
                if (!SetParameter.INSTANCE.getSubmitQueue().equals("department")) {
                    String txtWaiting = String.format("%s %s", txt_current, submitQueue.getQueue_waiting());
                    // The waiting line here depends only on the wait-queue setting; a non-zero
                    // count alone does not print it.
                    if (SetParameter.INSTANCE.getReceiptWaitQueue()) {
                        bixolonPrinterApi.lineFeed(1, false);
                        bixolonPrinterApi.printText(txtWaiting, 1, 0, 0, false);
                        bixolonPrinterApi.lineFeed(1, false);
                    }
                }

                bixolonPrinterApi.lineFeed(1, false);
                if (!roomName.isEmpty()) {
                    if (SetParameter.INSTANCE.getReceiptShowRoom().equals("show")) {
                        bixolonPrinterApi.printText(roomName.replace(" (", "\n("), 1, 0, 16, false);
                        bixolonPrinterApi.lineFeed(1, false);
                    } else if (SetParameter.INSTANCE.getReceiptShowRoom().equals("only_assign")) {
                        if (!submitQueue.getRoom_name().replace(" (", "\n(").equals("ยังไม่กำหนดห้องตรวจ")) {
                            bixolonPrinterApi.printText(roomName.replace(" (", "\n("), 1, 0, 16, false);
                            bixolonPrinterApi.lineFeed(1, false);
                        }
                    }
                }
                if (SetParameter.INSTANCE.getReceiptShowName()) {
                    if (!nameCustomer.isEmpty()) {
                        bixolonPrinterApi.lineFeed(1, false);
                        bixolonPrinterApi.printText(nameCustomer, 1, 1, 17, false);
                        bixolonPrinterApi.lineFeed(1, false);
                    }
                }
                setPrintCommentRoom(submitQueue, i, "normal57");

                bixolonPrinterApi.lineFeed(1, false);
                if (!SetParameter.INSTANCE.getReceiptCommentLine1().isEmpty()) {

                    // A literal backslash followed by n becomes a real line break with no indent,
                    // and the comment is printed without the checkLength wrapping the wide layouts
                    // use.
                    String txt_comment_line_1 = SetParameter.INSTANCE.getReceiptCommentLine1().contains("\\n") ? SetParameter.INSTANCE.getReceiptCommentLine1().replace("\\n", "\n") : SetParameter.INSTANCE.getReceiptCommentLine1();
                    bixolonPrinterApi.printText("_______________________________", 1, 0, 0, false);
                    bixolonPrinterApi.lineFeed(2, false);
                    bixolonPrinterApi.printText(String.format("%s", txt_comment_line_1), 0, 0, 0, false);
                    bixolonPrinterApi.lineFeed(1, false);
                }


                LayoutInflater layoutInflater = LayoutInflater.from(context);
                View viewCommentLine2 = layoutInflater.inflate(R.layout.items_receipt_comment2, null, false);
                LinearLayout commentLine2 = viewCommentLine2.findViewById(R.id.layout_print);
                TextView txtViewLine2 = commentLine2.findViewById(R.id.txtCommand2);
                // setTextSize with a single argument takes scaled pixels, so the pixel size of the
                // _9sdp dimension is applied as an sp value.
                txtViewLine2.setTextSize(context.getResources().getDimensionPixelSize(R.dimen._9sdp));
                if (!SetParameter.INSTANCE.getReceiptCommentLine2().isEmpty()) {
                    txtViewLine2.setText(SetParameter.INSTANCE.getReceiptCommentLine2());
                } else {
                    txtViewLine2.setText("สแกนคิวอาร์โค้ดเพื่อเช็คสถานะคิวด้วย QueueNow แล้วครั้งหน้าจองออนไลน์ได้เลย");
                }
                setRenderXML(commentLine2);

                ImageView qrImage = commentLine2.findViewById(R.id.img_qr);
                qrImage.setImageBitmap(bmAdsQR);

                Bitmap finalBitmapCommentLine2 = Bitmap.createBitmap(commentLine2.getDrawingCache());
                commentLine2.setDrawingCacheEnabled(false);


                // With a first comment present, its rule was already printed above, so the QR
                // block follows directly; otherwise a rule comes first.
                if (SetParameter.INSTANCE.getReceiptShowQRCode()) {
                    if (!SetParameter.INSTANCE.getReceiptCommentLine1().isEmpty()) {

                        bixolonPrinterApi.printBitmap(finalBitmapCommentLine2, 1, commentLine2.getMeasuredWidth(), 45, false);
                    } else {
                        bixolonPrinterApi.printText("_______________________________", 1, 0, 0, false);
                        bixolonPrinterApi.lineFeed(1, false);
                        bixolonPrinterApi.printBitmap(finalBitmapCommentLine2, 1, commentLine2.getMeasuredWidth(), 45, false);
                    }
                }


                bixolonPrinterApi.printText("_______________________________", 0, 0, 0, false);
                bixolonPrinterApi.lineFeed(2, false);
                if (!GlobalSharePref.INSTANCE.getPrintLangCode().isEmpty()) {
                    String txt_time = submitQueue.getQueue_time().substring(0, 5);
                    String dateWithoutTime = String.format("%s   %s", ConvertKt.printDate(submitQueue.getQueue_date(), GlobalSharePref.INSTANCE.getPrintLangCode()), txt_time + langCode);
                    bixolonPrinterApi.printText(dateWithoutTime, 1, 0, 0, false);
                    bixolonPrinterApi.lineFeed(1, false);
                    Timber.i(TAG, submitQueue.getLangx());
                }
                if (SetParameter.INSTANCE.getPrintUserName()) {
                    bixolonPrinterApi.printText(SharePrefUtils.INSTANCE.getPrefUserName(), 1, 0, 0, false);
                    bixolonPrinterApi.lineFeed(1, false);
                }

                // The app logo prints on every copy here, with no check of the logo setting.
                bixolonPrinterApi.printBitmap(resLogoQ, 1, 135, 20, false);

                // The banner is rebuilt and printed on every copy when a bottom image is
                // configured, and the bottom text is used as its caption.
                if (!SetParameter.INSTANCE.getBottomImg().isEmpty()) {
                    bixolonPrinterApi.printText("_______________________________", 1, 0, 0, false);
                    bixolonPrinterApi.lineFeed(1, false);


                    LayoutInflater layoutInflaterBanner = LayoutInflater.from(context);
                    View bannerView = layoutInflaterBanner.inflate(R.layout.items_receipt_banner, null, false);
                    LinearLayout bannerLayout = bannerView.findViewById(R.id.layout_print_banner);
                    TextView txtViewBanner = bannerLayout.findViewById(R.id.txtBanner);
                    txtViewBanner.setTextSize(context.getResources().getDimensionPixelSize(R.dimen._9sdp));

                    if (!SetParameter.INSTANCE.getBottomImg().isEmpty()) {
                        txtViewBanner.setText(SetParameter.INSTANCE.getBottomText());
                    } else {
                        txtViewBanner.setText("สแกนคิวอาร์โค้ดเพื่อเช็คสถานะคิวด้วย QueueNow แล้วครั้งหน้าจองออนไลน์ได้เลย");
                    }
                    setRenderXML(bannerLayout);

                    boolean isImgLink = UtilExtensionsKt.setBottomImg(SetParameter.INSTANCE.getBottomImg());
                    ImageView bannerQRCode = bannerLayout.findViewById(R.id.img_qr_banner);

                    if (!isImgLink) {
                        bannerQRCode.setImageBitmap(bmQueQBanner);
                    } else {
                        bannerQRCode.setImageBitmap(logoAds);
                    }

                    Bitmap finalBitmapBannerLayout = Bitmap.createBitmap(bannerLayout.getDrawingCache());
                    bannerLayout.setDrawingCacheEnabled(false);


                    bixolonPrinterApi.printBitmap(finalBitmapBannerLayout, 1, commentLine2.getMeasuredWidth(), 45, false);
                }

                bixolonPrinterApi.lineFeed(5, false);
                bixolonPrinterApi.cutPaper(true);
                bixolonPrinterApi.kickOutDrawer(1);
                System.gc();
            }
        }
    }


    /**
     * Prepares a detached view for drawing. Both measure specs of 0 mean UNSPECIFIED, so the view
     * takes its content size; it is then laid out at that size and its drawing cache is built.
     * Callers read getDrawingCache afterwards and then switch caching off.
     */
    private static void setRenderXML(LinearLayout commentLine2) {
        commentLine2.setDrawingCacheEnabled(true);
        commentLine2.measure(0, 0);
        commentLine2.layout(0, 0,
                commentLine2.getMeasuredWidth(),
                commentLine2.getMeasuredHeight());

        commentLine2.buildDrawingCache(true);
    }
    /**
     * Pads on the right with spaces up to totalSpace display columns as counted by getLength. Text
     * already at or over the width comes back unchanged, because the loop runs zero times.
     * Example: ab with width 5 gives ab followed by three spaces.
     */
    private static String printTextLeft(String text, int totalSpace) {
        int numberOfSpace = totalSpace - (getLength(text));
        String space = "";
        for (int i = 0; i < numberOfSpace; i++) {
            space += " ";
        }
        return text + space;
    }

    /**
     * Mirror of printTextLeft: the spaces go on the left, so the text ends at column totalSpace
     * when it fits.
     */
    private static String printTextRight(String text, int totalSpace) {
        int numberOfSpace = totalSpace - (getLength(text));
        String space = "";
        for (int i = 0; i < numberOfSpace; i++) {
            space += " ";
        }
        return space + text;
    }


    /**
     * Like printTextLeft but pads with underscores, which fills a label out to the width with a
     * visible line.
     */
    private static String printTextMatch(String text, int totalSpace) {
        int numberOfSpace = totalSpace - (getLength(text));
        String space = "";
        for (int i = 0; i < numberOfSpace; i++) {
            space += "_";
        }
        return text + space;
    }

    /**
     * Prints a label and a value on one line, padded to totalSpace columns. When label plus value
     * plus one space exceeds the width, they go out as two printText calls, the left text with 0
     * and the right with 2 as second argument. The fit test uses String.length, but padding uses
     * getLength, so Thai marks count in the test but not in the padding. Example: Date and a
     * 10-character date at 44 get 44 minus 14, so 30 spaces.
     */
    private static void printTextTwoColumns(String leftText, String rightText, int align, int size, int totalSpace) {

        if (leftText.length() + rightText.length() + 1 > totalSpace) {
            bixolonPrinterApi.printText(leftText, 0, align, size, false);
            bixolonPrinterApi.printText(rightText, 2, align, size, false);
        } else {
            int numberOfSpace = totalSpace - (getLength(leftText) + getLength(rightText));
            String space = "";
            for (int i = 0; i < numberOfSpace; i++) {
                space += " ";
            }
            String text = leftText + space + rightText;
            bixolonPrinterApi.printText(text, 0, align, size, false);
        }
    }

    /**
     * Wraps text at 44 characters. While more than 44 remain, it cuts at the last space within the
     * first 44, trims that piece, adds a line break and prints it, then goes on from the cut.
     * Example: 60 characters with a space at index 39 print 39 characters, then the last 20. When
     * the first 44 characters hold no space, lastIndexOf gives -1 and substring throws.
     */
    public static void printText(String text, int align, int size, int fontSize) {
        int lineNumber = 44;
        if (text.length() <= lineNumber) {
            bixolonPrinterApi.printText(text, align, size, fontSize, false);
        } else {
            String textTemp = text;
            // wrap at the last space within each line
            while (textTemp.length() > lineNumber) {
                String temp = textTemp.substring(0, lineNumber);
                String subText = temp.substring(0, temp.lastIndexOf(" ")).trim() + "\n";
                bixolonPrinterApi.printText(subText, align, size, fontSize, false);
                textTemp = textTemp.substring(subText.length());
            }
            bixolonPrinterApi.printText(textTemp, align, size, fontSize, false);
        }


    }

    /**
     * Counts display columns. Each character counts one, except the listed marks, so text made
     * only of base letters counts its length. An empty string counts 0.
     */
    private static int getLength(String text) {
        String[] charArr = text.split("");
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            // Thai vowel and tone marks do not take a column of their own
            if (!charArr[i].equals("\u0e38") && !charArr[i].equals("\u0e39") && !charArr[i].equals("\u0e34") && !charArr[i].equals("\u0e35")
                    && !charArr[i].equals("\u0e37") && !charArr[i].equals("\u0e36") && !charArr[i].equals("\u0e31") && !charArr[i].equals("\u0e4d")
                    && !charArr[i].equals("\u0e48") && !charArr[i].equals("\u0e49") && !charArr[i].equals("\u0e4a") && !charArr[i].equals("\u0e4b")
                    && !charArr[i].equals("\u0e4c") && !charArr[i].equals("\u0e3a") && !charArr[i].equals("\u0e47")) {
                length++;
            }
        }
        return length;
    }


    /**
     * When a room comment is configured, reads roomList from Hawk storage and prints the name of
     * each entry whose room_id equals the ticket's. Duplicate matching entries each print, and a
     * missing list makes the size call throw. The loop reuses the parameter i, so the returned
     * value is the list size when comments are on and the caller's i otherwise; the callers in
     * this class ignore it.
     */
    private static int setPrintCommentRoom(SubmitResponse submitQueue, int i, String style) {

        if (!SetParameter.INSTANCE.getReceiptCommentRoom().isEmpty()) {
            ArrayList<MCommentRoom> getRoomList = ((ArrayList<MCommentRoom>) Hawk.get("roomList"));

            for (i = 0; i < getRoomList.size(); i++) {
                if (getRoomList.get(i).getRoom_id() == submitQueue.getRoom_id()) {
                    bixolonPrinterApi.lineFeed(1, false);
                    bixolonPrinterApi.printText(getRoomList.get(i).getRoom_name(), 1, 0, 0, false);
                    bixolonPrinterApi.lineFeed(1, false);
                }
            }
        }
        return i;
    }

    /**
     * Breaks a comment into printable lines joined by "\n   ", which gives every following line a
     * three-space indent. Non-Thai lines longer than 45 chars are cut at 45. Thai lines are cut at
     * 50, and only when getLength is also 42 or more, because marks take no column. The remainder
     * is cut again by the recursive call.
     */
    private static String checkLength(String desc){
        String modifiedStr = "";
        // The Thai rules follow the app language code, not the print language.
        boolean isThai = GlobalSharePref.INSTANCE.getLanguageCode().equals("th");

        if(isThai) {
            // A real newline counts as having lines, but the split pattern matches only a literal
            // backslash followed by n, so such text passes through the loop as one piece.
            boolean isHaveLine = desc.contains("\n") || desc.contains("\\n");
            if (isHaveLine) {
                List<String> stringList = Arrays.asList(desc.split("\\\\n"));
                for (int j = 0; j < stringList.size(); j++) {
                    String temp = stringList.get(j);
                    if (temp.length() > 50) {
                        if(getLength(temp) >= 42) {
                            temp = temp.substring(0, 50) + "\n   " + checkLength(temp.substring(50));
                        }
                    }
                    // Each piece, the last one included, gets the break-plus-indent tail, so the
                    // result always ends in one when this branch runs.
                    modifiedStr = modifiedStr + temp + "\n   ";
                }
            } else {
                modifiedStr = desc;
                if(desc.length() > 50) {
                    if (getLength(desc) >= 42) {
                        modifiedStr = modifiedStr.substring(0, 50) + "\n   " + checkLength(desc.substring(50));
                    }
                }
            }

        }else {

            boolean isHaveLine = desc.contains("\n") || desc.contains("\\n");
            if (isHaveLine) {
                List<String> stringList = Arrays.asList(desc.split("\\\\n"));
                for (int j = 0; j < stringList.size(); j++) {
                    String temp = stringList.get(j);
                    // Worked example: a 100-character piece becomes 45 characters, a break, then
                    // checkLength of the other 55, which is 45, a break and 10.
                    if (temp.length() > 45) {
                        temp = temp.substring(0, 45) + "\n   " + checkLength(temp.substring(45));
                    }
                    modifiedStr = modifiedStr + temp + "\n   ";
                }
            } else {
                modifiedStr = desc;
                if (desc.length() > 45) {
                    modifiedStr = modifiedStr.substring(0, 45) + "\n   " + checkLength(desc.substring(45));

                }
            }
        }

        return modifiedStr;
    }



    /**
     * Connects the shared printer to the given address. There is no null check here, so
     * setHandelBixolon must have run first or this throws NullPointerException.
     */
    public void connect(String macAddress) {
        bixolonPrinterApi.connect(macAddress);
    }

}
