/*
 * Stands for the hospital-queue backend's data and business rules: the in-memory state behind the
 * stub server (hospital, stations, rooms, queue types, masters, staff, sessions, queues with their
 * station legs and history, appointments, time slots, holidays, payments, print claims), seeded from
 * stubs/server/data/seed.json. Every write changes this state and hands socket frames to the sink;
 * every read is computed from it. Not the maker's code: written from the app's callers and models.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Store {

    /** Receives one websocket frame ("EVENT {...}") for every subscriber of a station. */
    public interface Sink {
        void toStation(int stationId, String frame);
    }

    public static class Hospital {
        public int hospital_id, receipt_amount, queue_number_type;
        public String hospital_name = "", receipt_desc = "", parameter = "";
    }

    public static class User {
        public int staff_id;
        public String login_name = "", password = "", user_name = "", lang = "th";
    }

    public static class Room {
        public int room_id, status;
        public String room_name = "", reason_text = "";
        transient int station_id;
    }

    public static class Station {
        public int station_id, station_mode, queue_number_type, accept_flag = 1, status = 1;
        public String station_code = "", station_name = "", queue_prefix = "";
        public List<Room> rooms = new ArrayList<>();
    }

    public static class QueueType {
        public int station_id, queue_type_id, priority_no, order_no, show_flag, status;
        public String queue_type_prefix = "", queue_type_name = "", color = "";
    }

    public static class Slot {
        public int id, station_id, capacity;
        public String time_from = "", time_to = "";
        String text() { return time_from + " - " + time_to; }
    }

    public static class Holiday {
        public int station_id;
        public String date;
        public Integer day_offset;
    }

    public static class Payment {
        public String payment_ref = "", time = "", queue_no = "", hn = "", customer_fullname = "",
                transaction_id = "", invoice_no = "", payment_method = "", mdr_rate = "", payment_date = "";
        public int station_id, day_offset, payment_status, print_id;
        public double invoice_total, discount, mdr_fee, service_fee, payment_total;
    }

    public static class Language {
        public int order_no, status;
        public String lang_code = "", lang = "", lang_name = "", version = "", file = "";
    }

    public static class Appointment {
        public int appointmentcounter_id, station_id, timeslot_id, status = 1, queue_type_id, day_offset;
        public String appointmentcounter_uid = "", appointmentcounter_text = "", appointment_date = "",
                citizen_no = "", ref_number_hn = "", ref_number_vn = "", patient_name = "", phone_no = "",
                comment = "", comment_cancel = "", create_date = "", create_time = "";
        String refNumber() {
            return ref_number_hn + ";comma;" + patient_name + ";comma;" + phone_no + ";comma;" + ref_number_vn;
        }
    }

    /** One patient visit: a queue number and the legs it has at each station. */
    public static class Visit {
        public int id, queue_type_id, customer_level_id, customer_id = -1, patient_type;
        public String number = "", qr_url = "", hn_code = "", citizen_id = "", lang = "", date = "",
                appointment_date = "", appointment_slot_time = "", appointment_uid = "";
        public boolean mobile;
        public final List<Leg> legs = new ArrayList<>();
        public final List<JsonObject> history = new ArrayList<>();
    }

    /** The part of a visit at one station; queue_id is what the app sends back for it. */
    public static class Leg {
        public int queue_id, station_id, room_id, status, from_station_id;
        public String comments = "", remark = "", create_date = "", create_time = "", call_time = "",
                commit_time = "", update_time = "";
        public transient Visit visit;
        boolean open() { return status == 0 || status == 1 || status == 14; }
    }

    static class Session {
        String token, lang;
        User user;
        final List<Integer> stations = new ArrayList<>();
        int current() { return stations.isEmpty() ? 0 : stations.get(stations.size() - 1); }
    }

    private static class Seed {
        Hospital hospital;
        List<User> users;
        List<Station> stations;
        List<QueueType> queue_types;
        JsonArray status_master, customer_levels, patient_types, customer_types;
        List<Holiday> holidays;
        List<Slot> time_slots;
        List<Appointment> appointments;
        List<Payment> payments;
        List<Language> languages;
    }

    final Gson gson = new Gson();
    final Hospital hospital;
    final List<User> users;
    final Map<Integer, Station> stations = new LinkedHashMap<>();
    final Map<Integer, Room> rooms = new LinkedHashMap<>();
    final List<QueueType> queueTypes;
    final JsonArray statusMaster, customerLevels, patientTypes, customerTypes;
    final List<Holiday> holidays;
    final List<Slot> slots;
    final List<Payment> payments;
    final List<Language> languages;
    final List<Appointment> appointments = new ArrayList<>();
    final Map<String, Session> sessions = new HashMap<>();
    final List<Visit> visits = new ArrayList<>();
    final Map<Integer, Leg> legs = new LinkedHashMap<>();
    final Map<String, Integer> counters = new HashMap<>();
    final Set<String> claims = new HashSet<>();
    private int nextVisit = 1, nextLeg = 1, nextAppointment = 1, nextPrint = 1;
    private final String base;
    private Sink sink = (s, f) -> { };

    public Store(File seedFile, String base) throws IOException {
        this.base = base;
        String text = new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8);
        Seed seed = gson.fromJson(text, Seed.class);
        hospital = seed.hospital;
        hospital.parameter = hospital.parameter.replace("{base}", base);
        users = seed.users;
        for (Station s : seed.stations) {
            stations.put(s.station_id, s);
            for (Room r : s.rooms) {
                r.station_id = s.station_id;
                rooms.put(r.room_id, r);
            }
        }
        queueTypes = seed.queue_types;
        statusMaster = seed.status_master;
        customerLevels = seed.customer_levels;
        patientTypes = seed.patient_types;
        customerTypes = seed.customer_types;
        holidays = seed.holidays;
        for (Holiday h : holidays) if (h.day_offset != null) h.date = day(h.day_offset);
        slots = seed.time_slots;
        payments = seed.payments;
        for (Payment p : payments) p.payment_date = day(p.day_offset) + " " + p.time;
        languages = seed.languages;
        for (Appointment a : seed.appointments) {
            Slot slot = slot(a.timeslot_id);
            a.appointment_date = day(a.day_offset);
            addAppointment(a, slot);
        }
    }

    void setSink(Sink sink) { this.sink = sink; }

    // ---------------------------------------------------------------- time and lookups

    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    static String today() { return day(0); }

    static String now() { return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date()); }

    Session session(String token) { return token == null ? null : sessions.get(token); }

    Slot slot(int id) {
        for (Slot s : slots) if (s.id == id) return s;
        return null;
    }

    QueueType type(int id) {
        for (QueueType t : queueTypes) if (t.queue_type_id == id) return t;
        return null;
    }

    String customerLevelName(int id) {
        for (JsonElement e : customerLevels) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("queue_customer_level_id").getAsInt() == id) return o.get("queue_customer_level_name").getAsString();
        }
        return "";
    }

    String stationName(int id) { Station s = stations.get(id); return s == null ? "" : s.station_name; }

    String roomName(int id) { Room r = rooms.get(id); return r == null ? "" : r.room_name; }

    /** A room takes new queues when it is open and its station accepts queues. */
    int roomStatus(Room r) {
        Station s = stations.get(r.station_id);
        return r.status == 1 && s != null && s.accept_flag == 1 ? 1 : 0;
    }

    boolean holiday(int stationId, String date) {
        for (Holiday h : holidays) if ((h.station_id == 0 || h.station_id == stationId) && date.equals(h.date)) return true;
        return false;
    }

    /** Open legs ahead of this one at its station (and room, when it has one). */
    int waiting(Leg leg) {
        int n = 0;
        for (Leg l : legs.values()) {
            if (l.queue_id >= leg.queue_id) break;
            if (l.station_id == leg.station_id && l.room_id == leg.room_id && (l.status == 0 || l.status == 14)) n++;
        }
        return n;
    }

    Leg lastLeg(Visit v) { return v.legs.get(v.legs.size() - 1); }

    // ---------------------------------------------------------------- sessions

    public synchronized Session login(String loginName, String password, String stationCode, String lang) {
        User user = null;
        for (User u : users) if (u.login_name.equals(loginName) && u.password.equals(password)) user = u;
        if (user == null) return null;
        Session s = new Session();
        s.token = UUID.randomUUID().toString().replace("-", "");
        s.user = user;
        s.lang = lang == null || lang.isEmpty() ? user.lang : lang;
        boolean known = false;
        for (Station st : stations.values()) {
            if (!st.station_code.equalsIgnoreCase(stationCode)) continue;
            known = true;
            if (st.status != 0) s.stations.add(st.station_id); // a station not online gives a session without it
        }
        if (!known) return null;
        sessions.put(s.token, s);
        return s;
    }

    synchronized void setOnline(Session s, List<Integer> ids) {
        s.stations.clear();
        for (Integer id : ids) if (stations.containsKey(id) && !s.stations.contains(id)) s.stations.add(id);
    }

    // ---------------------------------------------------------------- queues

    private String qrUrl(Visit v) { return base + "/q/" + Integer.toString(v.id * 7919 + 100000, 36); }

    private Leg newLeg(Visit v, int stationId, int roomId, int from, String comment) {
        Leg l = new Leg();
        l.queue_id = nextLeg++;
        l.visit = v;
        l.station_id = stationId;
        l.room_id = roomId;
        l.from_station_id = from;
        l.comments = comment == null ? "" : comment;
        l.create_date = today();
        l.create_time = now();
        l.update_time = l.create_time;
        v.legs.add(l);
        legs.put(l.queue_id, l);
        record(l, l.comments);
        return l;
    }

    /** Next number of a queue type for today, e.g. "A007". */
    private String nextNumber(QueueType t, int stationId) {
        String prefix = t != null ? t.queue_type_prefix : stations.get(stationId).queue_prefix;
        String key = (t != null ? t.queue_type_id : -stationId) + "|" + today();
        int n = counters.getOrDefault(key, 0) + 1;
        counters.put(key, n);
        return prefix + String.format(Locale.US, "%03d", n);
    }

    /**
     * A new queue with its first leg; null when the station or queue type is unknown. A counter
     * printing for another department sends a queue type of its own station.
     */
    public synchronized Leg submit(int typeId, int stationId, int roomId, String hnCode, String lang,
                                   String comments, int levelId, boolean mobile, String eventType) {
        Station st = stations.get(stationId);
        QueueType t = type(typeId);
        if (st == null || (t == null && typeId > 0)) return null;
        Room room = rooms.get(roomId);
        Visit v = new Visit();
        v.id = nextVisit++;
        v.queue_type_id = typeId;
        v.customer_level_id = levelId;
        v.hn_code = hnCode == null ? "" : hnCode;
        v.lang = lang == null ? "" : lang;
        v.date = today();
        v.mobile = mobile;
        v.number = nextNumber(t, stationId);
        v.qr_url = qrUrl(v);
        visits.add(v);
        Leg l = newLeg(v, stationId, room != null && room.station_id == stationId ? roomId : 0, 0, comments);
        push(l, eventType);
        return l;
    }

    /** Sends a leg to a room, optionally calling or closing it. Returns a return code. */
    public synchronized String assignRoom(Leg l, int roomId, String comment, boolean call, boolean close) {
        if (l.status == 1 || l.status == 90 || l.status == 91 || l.status == 10) return "9006";
        Room room = rooms.get(roomId);
        if (room == null) return "9008";
        // A room of another department: the queue goes on to that department, into that room.
        if (room.station_id != l.station_id) l = assignStations(l, Collections.singletonList(room.station_id), comment).get(0);
        if (l.room_id != 0 && l.room_id != roomId) l.status = 14;
        l.room_id = roomId;
        if (comment != null && !comment.isEmpty()) l.comments = comment;
        l.update_time = now();
        record(l, comment);
        push(l, "MVI");
        if (call) {
            l.status = 1;
            l.call_time = now();
            record(l, comment);
            push(l, "CAL");
        }
        if (close) finish(l, 90);
        return "0000";
    }

    /** Sends a leg on to other stations: one new waiting leg at each. */
    public synchronized List<Leg> assignStations(Leg l, List<Integer> targets, String comment) {
        List<Leg> made = new ArrayList<>();
        boolean any = false;
        for (Integer id : targets) any |= stations.containsKey(id);
        if (!any) return made;
        l.status = 10;
        l.commit_time = now();
        l.update_time = l.commit_time;
        record(l, comment);
        push(l, "MVO");
        for (Integer id : targets) {
            if (!stations.containsKey(id)) continue;
            Leg n = newLeg(l.visit, id, 0, l.station_id, comment);
            made.add(n);
            push(n, "TRA");
        }
        return made;
    }

    public synchronized void finish(Leg l, int status) {
        l.status = status;
        l.commit_time = now();
        l.update_time = l.commit_time;
        record(l, "");
        push(l, "FIN");
    }

    /** Closes every open leg of the station and restarts today's numbering of its queue types. */
    public synchronized void reset(int stationId) {
        for (Leg l : new ArrayList<>(legs.values())) if (l.station_id == stationId && l.open()) finish(l, 91);
        for (QueueType t : queueTypes) if (t.station_id == stationId) counters.remove(t.queue_type_id + "|" + today());
        counters.remove(-stationId + "|" + today());
    }

    public synchronized void setAcceptFlag(int stationId, int flag) {
        Station st = stations.get(stationId);
        if (st == null) return;
        st.accept_flag = flag;
        for (Room r : st.rooms) {
            JsonObject o = new JsonObject();
            o.addProperty("event_type", "ROM");
            o.addProperty("r_id", r.room_id);
            o.addProperty("status", roomStatus(r));
            o.addProperty("reason_text", r.reason_text);
            sink.toStation(stationId, "EVENT " + o);
        }
    }

    /** First claim of a print id wins; later claims are refused. */
    public synchronized boolean claim(String key) { return claims.add(key); }

    private void record(Leg l, String comment) {
        JsonObject h = new JsonObject();
        h.addProperty("status", l.status);
        h.addProperty("queue_id", l.queue_id);
        h.addProperty("hospital_id", hospital.hospital_id);
        h.addProperty("station_id", l.station_id);
        h.addProperty("station_name", stationName(l.station_id));
        h.addProperty("room_id", l.room_id);
        h.addProperty("room_name", roomName(l.room_id));
        h.addProperty("create_date", l.create_date);
        h.addProperty("create_time", l.create_time);
        h.addProperty("call_time", l.call_time);
        h.addProperty("commit_time", l.commit_time);
        h.addProperty("from_station_id", l.from_station_id);
        h.addProperty("update_time", now());
        h.addProperty("comment", comment == null ? "" : comment);
        l.visit.history.add(h);
    }

    // ---------------------------------------------------------------- socket shapes

    private void push(Leg l, String event) {
        sink.toStation(l.station_id, "EVENT " + socketQueue(l, event));
    }

    static int typeIndex(String prefix) {
        int i = "ABCDQ".indexOf(prefix);
        return i < 0 ? 0 : i + 1;
    }

    /** A leg as the app's MQueueSocket reads it. */
    JsonObject socketQueue(Leg l, String event) {
        Visit v = l.visit;
        QueueType t = type(v.queue_type_id);
        String prefix = t != null ? t.queue_type_prefix : v.number.replaceAll("[0-9]", "");
        JsonObject o = new JsonObject();
        o.addProperty("event_type", event);
        o.addProperty("q_id", l.queue_id);
        o.addProperty("queue_id", (long) l.queue_id);
        o.addProperty("q_type", prefix);
        o.addProperty("q_type_id", typeIndex(prefix));
        o.addProperty("q_no", v.number);
        o.addProperty("r_id", l.room_id);
        o.addProperty("room_name", roomName(l.room_id));
        o.addProperty("s_id", l.station_id);
        o.addProperty("station_id", l.station_id);
        o.addProperty("station_name", stationName(l.station_id));
        o.addProperty("status", String.valueOf(l.status));
        o.addProperty("status_id", l.status);
        o.addProperty("date", l.create_date);
        o.addProperty("time", l.create_time);
        o.addProperty("hn_code", v.hn_code);
        o.addProperty("citizen_id", v.citizen_id);
        o.addProperty("customer_id", v.customer_id);
        o.addProperty("patient_type_id", v.patient_type);
        o.addProperty("priority_no", t == null ? 0 : t.priority_no);
        o.addProperty("order_no", t == null ? 0 : t.order_no);
        o.addProperty("customer_level_id", v.customer_level_id);
        o.addProperty("customer_level_name", customerLevelName(v.customer_level_id));
        o.addProperty("queue_waiting", waiting(l));
        o.addProperty("qr_url", v.qr_url);
        o.addProperty("QR_code", v.qr_url);
        o.addProperty("q_qr", v.qr_url);
        o.addProperty("comment", !l.comments.isEmpty());
        o.addProperty("comments", l.comments);
        o.addProperty("remark", l.remark);
        o.addProperty("lang", v.lang);
        o.addProperty("appointmentcounter_uid", v.appointment_uid);
        o.addProperty("ap_date", v.appointment_date);
        o.addProperty("ap_slot", v.appointment_slot_time);
        return o;
    }

    /** The INIT payload for a session: rooms, open queues and the state of its current station. */
    public synchronized JsonObject init(Session s) {
        int sid = s.current();
        Station st = stations.get(sid);
        JsonObject o = new JsonObject();
        JsonArray roomList = new JsonArray();
        if (st != null) for (Room r : st.rooms) {
            JsonObject ro = new JsonObject();
            ro.addProperty("r_id", r.room_id);
            ro.addProperty("r_name", r.room_name);
            ro.addProperty("status", roomStatus(r));
            ro.addProperty("reason_text", r.reason_text);
            int wait = 0, done = 0;
            for (Leg l : legs.values()) {
                if (l.room_id != r.room_id || !l.create_date.equals(today())) continue;
                if (l.open()) wait++;
                else if (l.status == 90) done++;
            }
            ro.addProperty("num_queues_wait", wait);
            ro.addProperty("num_queues_done", done);
            roomList.add(ro);
        }
        JsonArray queueList = new JsonArray();
        for (Leg l : legs.values()) if (l.station_id == sid && l.open()) queueList.add(socketQueue(l, ""));
        JsonObject so = new JsonObject();
        so.addProperty("s_id", sid);
        so.addProperty("s_name", st == null ? "" : st.station_name);
        so.addProperty("status", st == null ? 0 : st.accept_flag);
        so.addProperty("reason_text", "");
        o.add("room_list", roomList);
        o.add("queue_list", queueList);
        o.add("station", so);
        return o;
    }

    // ---------------------------------------------------------------- appointments

    private void addAppointment(Appointment a, Slot slot) {
        a.appointmentcounter_id = nextAppointment++;
        a.station_id = slot.station_id;
        a.appointmentcounter_text = String.format(Locale.US, "P%03d", a.appointmentcounter_id);
        a.appointmentcounter_uid = String.format(Locale.US, "AP%08d", a.appointmentcounter_id * 48271L % 100000000L);
        a.create_date = today();
        a.create_time = now();
        for (QueueType t : queueTypes) if (t.station_id == a.station_id && a.queue_type_id == 0) a.queue_type_id = t.queue_type_id;
        appointments.add(a);
    }

    /** Checks a booking of date/slot for an HN; returns "0000" or the business code. */
    synchronized String checkBooking(Appointment self, String hn, String date, Slot slot) {
        if (hn == null || hn.trim().isEmpty()) return "9003";
        if (slot == null || date == null || date.compareTo(today()) < 0 || holiday(slot.station_id, date)) return "1009";
        if (date.equals(today()) && slot.time_to.compareTo(now().substring(0, 5)) <= 0) return "1011";
        int booked = 0;
        for (Appointment a : appointments) {
            if (a == self || a.status == 13 || a.timeslot_id != slot.id || !a.appointment_date.equals(date)) continue;
            if (a.ref_number_hn.equalsIgnoreCase(hn.trim())) return "1007";
            booked++;
        }
        return booked >= slot.capacity ? "1009" : "0000";
    }

    int booked(Slot slot, String date) {
        int n = 0;
        for (Appointment a : appointments)
            if (a.status != 13 && a.timeslot_id == slot.id && a.appointment_date.equals(date)) n++;
        return n;
    }

    public synchronized Appointment createAppointment(Appointment a) {
        Slot slot = slot(a.timeslot_id);
        addAppointment(a, slot);
        return a;
    }

    synchronized Appointment findAppointment(String code) {
        if (code == null) return null;
        String c = code.trim();
        for (Appointment a : appointments)
            if (a.appointmentcounter_uid.equalsIgnoreCase(c) || a.appointmentcounter_text.equalsIgnoreCase(c)) return a;
        return null;
    }

    /** Issues the queue of a waiting appointment (status 11) and announces it as NAP. */
    public synchronized Leg confirmAppointment(Appointment a, int typeId, String lang, int stationId) {
        int sid = stationId > 0 ? stationId : a.station_id;
        int tid = typeId > 0 ? typeId : a.queue_type_id;
        Slot slot = slot(a.timeslot_id);
        Station st = stations.get(sid);
        QueueType t = type(tid);
        if (st == null || t == null || t.station_id != sid) return null;
        a.status = 11;
        Visit v = new Visit();
        v.id = nextVisit++;
        v.queue_type_id = tid;
        v.customer_level_id = 1;
        v.customer_id = a.appointmentcounter_id;
        v.patient_type = 1;
        v.hn_code = a.refNumber();
        v.citizen_id = a.citizen_no;
        v.lang = lang == null ? "" : lang;
        v.date = today();
        v.appointment_date = a.appointment_date;
        v.appointment_slot_time = slot == null ? "" : slot.text();
        v.appointment_uid = a.appointmentcounter_uid;
        v.number = nextNumber(t, sid);
        v.qr_url = qrUrl(v);
        visits.add(v);
        Leg l = newLeg(v, sid, 0, 0, a.comment);
        push(l, "NAP");
        return l;
    }

    // ---------------------------------------------------------------- kiosk and payment side

    /** The hospital takes a station offline (0) or brings it online (1). */
    public synchronized void stationStatus(int stationId, int status) {
        stations.get(stationId).status = status;
    }

    /** A queue taken at a self-service kiosk: NEW to the board, then PQC so one counter prints it. */
    public synchronized Leg kioskSubmit(int typeId, int stationId, String hnCode) {
        Leg l = submit(typeId, stationId, -1, hnCode, "th", "", 1, true, "NEW");
        if (l != null) push(l, "PQC");
        return l;
    }

    /** A payment made elsewhere gets paid: status 2 and a PRINV frame with a new print id. */
    public synchronized Payment paymentPaid(String paymentRef) {
        Payment p = payment(paymentRef);
        if (p == null) return null;
        p.payment_status = 2;
        p.print_id = nextPrint++;
        JsonObject o = new JsonObject();
        o.addProperty("event_type", "PRINV");
        o.addProperty("print_id", p.print_id);
        o.addProperty("s_id", p.station_id);
        o.addProperty("station_id", p.station_id);
        o.addProperty("q_no", p.queue_no);
        o.addProperty("hn_code", p.hn);
        o.addProperty("h_name", hospital.hospital_name);
        o.addProperty("cus_name", p.customer_fullname);
        o.addProperty("transaction_id", p.transaction_id);
        o.addProperty("invoice_no", p.invoice_no);
        o.addProperty("pm_datetime", p.payment_date);
        o.addProperty("pm_method", p.payment_method);
        o.addProperty("total_am", money(p.invoice_total));
        o.addProperty("discount_am", money(p.discount));
        o.addProperty("pm_am", money(p.payment_total));
        o.addProperty("q_qr", p.payment_ref);
        o.addProperty("receipt_desc", hospital.receipt_desc);
        o.addProperty("q_cus_level", 1);
        sink.toStation(p.station_id, "EVENT " + o);
        return p;
    }

    synchronized Payment payment(String ref) {
        for (Payment p : payments) if (p.payment_ref.equals(ref)) return p;
        return null;
    }

    static String money(double d) { return String.format(Locale.US, "%.2f", d); }

    // ---------------------------------------------------------------- reads for tests and runners

    /** Every queue submitted so far, oldest first. */
    public synchronized List<Visit> visits() { return new ArrayList<>(visits); }

    public synchronized List<Appointment> appointments() { return new ArrayList<>(appointments); }

    public synchronized Leg leg(int queueId) { return legs.get(queueId); }

    public synchronized Station station(int id) { return stations.get(id); }

    public synchronized List<Payment> payments() { return new ArrayList<>(payments); }

    static JsonObject parse(String body) {
        try {
            JsonElement e = JsonParser.parseString(body == null || body.isEmpty() ? "{}" : body);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException ex) {
            return new JsonObject();
        }
    }
}
