/*
 * Stands for the hospital-queue backend's REST endpoints (Authen/Login_V2 and NurseCounter/*):
 * reads each JSON request the app's request models send and builds the reply its response models
 * read, from and into the in-memory Store. Return codes: "0000" success, "9001" unknown token,
 * business codes (1007, 1009, 1011, 9002, 9003, 9006, 9008) where the app's callers test them.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class Api {

    private final Store st;
    private final String base;
    private final int port;

    Api(Store store, String base, int port) {
        this.st = store;
        this.base = base;
        this.port = port;
    }

    // ---------------------------------------------------------------- helpers

    static JsonObject ok(JsonObject o) {
        o.addProperty("return_code", "0000");
        o.addProperty("return_message", "Success");
        return o;
    }

    static JsonObject ok() { return ok(new JsonObject()); }

    static JsonObject err(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("return_code", code);
        o.addProperty("return_message", message);
        return o;
    }

    static int i(JsonObject o, String k, int def) {
        JsonElement e = o.get(k);
        try {
            return e == null || e.isJsonNull() ? def : e.getAsInt();
        } catch (RuntimeException ex) {
            return def;
        }
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static boolean b(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static List<Integer> stationIds(JsonObject o, String k) {
        List<Integer> ids = new ArrayList<>();
        JsonElement e = o.get(k);
        if (e != null && e.isJsonArray())
            for (JsonElement x : e.getAsJsonArray())
                if (x.isJsonObject()) ids.add(i(x.getAsJsonObject(), "station_id", 0));
        return ids;
    }

    private JsonObject tree(Object o) { return st.gson.toJsonTree(o).getAsJsonObject(); }

    private static <T> List<T> page(List<T> all, int index, int size) {
        if (size <= 0) return all;
        int from = Math.max(0, (Math.max(index, 1) - 1) * size);
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + size));
    }

    private static boolean has(String text, String q) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(q);
    }

    // ---------------------------------------------------------------- login

    JsonObject login(JsonObject r) {
        Store.Session s = st.login(s(r, "login_name"), s(r, "password"), s(r, "station_code"), s(r, "lang"));
        if (s == null) {
            boolean userOk = false;
            for (Store.User u : st.users) userOk |= u.login_name.equals(s(r, "login_name")) && u.password.equals(s(r, "password"));
            return err("9002", userOk ? "Station code not found" : "Invalid user name or password");
        }
        Store.Hospital h = st.hospital;
        JsonObject o = new JsonObject();
        o.addProperty("queue_number_type", h.queue_number_type);
        o.addProperty("receipt_amount", h.receipt_amount);
        o.addProperty("staff_id", s.user.staff_id);
        o.addProperty("user_name", s.user.user_name);
        o.addProperty("hospital_name", h.hospital_name);
        o.addProperty("user_token", s.token);
        o.addProperty("lang", s.lang);
        o.addProperty("language", s.lang);
        o.addProperty("hospital_logo", base + "/logo/hospital_logo.png");
        o.addProperty("print_logo", base + "/logo/print_logo.png");
        o.addProperty("parameter", h.parameter);
        o.addProperty("zone_links", base + "/Hospital20_V2/");
        o.addProperty("zone_links_api", base + "/Hospital20_V2/");
        o.addProperty("zone_links_socket", "ws://127.0.0.1:" + port + "/QueqBroadcast_V3/");
        JsonArray list = new JsonArray();
        for (Integer id : s.stations) {
            JsonObject x = new JsonObject();
            x.addProperty("station_id", id);
            x.addProperty("station_name", st.stationName(id));
            x.addProperty("room_id", 0);
            x.addProperty("room_name", "");
            list.add(x);
        }
        o.add("station_list", list);
        o.addProperty("receipt_desc", h.receipt_desc);
        return ok(o);
    }

    // ---------------------------------------------------------------- NurseCounter/*

    JsonObject call(String name, Store.Session s, JsonObject r) {
        synchronized (st) {
            switch (name) {
                case "GetStatusMasterList": return list("status_list", st.statusMaster);
                case "GetPatientTypeMasterList": return list("language_list", st.patientTypes);
                case "GetCustomerLevelMasterList": return list("customer_level_list", st.customerLevels);
                case "GetStationQueueTypeList": return stationQueueTypes(i(r, "station_id", s.current()));
                case "GetQueueTypeList": return queueTypes();
                case "GetRoomList_V3": return roomList(s, r);
                case "GetStationList_V3": return stationList();
                case "GetQueueCustomerLevelList": return customerTypes(s, r);
                case "SwitchStationList": return switchList(s);
                case "SwitchStationOnline": return switchOnline(s, r);
                case "SetAcceptQueueFlag_V2": return acceptFlag(s, r);
                case "GetQueueList_V3": return queueList(s, r);
                case "GetQueueTransInfo_V2": return history(r);
                case "ResetQueueStation": st.reset(i(r, "station_id", s.current())); return ok();
                case "SubmitQueue_V2": return submit(s, r);
                case "GetrePrintQueue": return reprint(r);
                case "AssignRoom_v2": return assignRoom(r);
                case "AssignStation_V2": return assignStation(r);
                case "GetRoomListByStation": return roomsOf(i(r, "station_id", 0));
                case "GetQueueAppointmentCounterList": return appointmentList(s, r);
                case "CancelAppointmentCounter": return cancelAppointment(r);
                case "GetTimeSlotList": return timeSlots(r);
                case "GetHolidayList": return holidays(r);
                case "GetStationListForAppointment": return appointmentStations();
                case "CreateAppointment": return createAppointment(r);
                case "EditAppointment": return editAppointment(r);
                case "CheckAppointmentCounter": return checkAppointment(r);
                case "ConfirmAppointment": return confirmAppointment(s, r);
                case "ConfirmFinish": return confirmFinish(r);
                case "semiDetailQueue": return semiDetail(r);
                case "GetPaymentList": return paymentList(s, r);
                case "GetVoidTransaction": return voidTransaction(r);
                case "reqPrintDetailInvoice": return printDetail(r);
                case "reqPrintReportInvoice": return printReport(s, r);
                case "GetSTATStation_V2": return statStation(s, r);
                case "GetSTATHospital": return statHospital(r);
                case "GetLanguageList":
                case "GetLanguageMasterList": return languages();
                case "ChangeStaffLanguage": s.lang = s(r, "lang"); return ok();
                case "ChecksendSocket":
                    return st.claim("print:" + i(r, "print_id", 0)) ? ok() : err("1007", "Already printed by another counter");
                case "CheckSocketPrintCounter":
                    return st.claim("queue:" + s(r, "queue_id")) ? ok() : err("1007", "Already printed by another counter");
                default: return null;
            }
        }
    }

    private JsonObject list(String key, JsonArray items) {
        JsonObject o = new JsonObject();
        o.add(key, items.deepCopy());
        return ok(o);
    }

    private JsonObject stationQueueTypes(int stationId) {
        JsonArray a = new JsonArray();
        for (Store.QueueType t : st.queueTypes) if (t.station_id == stationId) a.add(tree(t));
        return list("type_list", a);
    }

    private JsonObject queueTypes() {
        JsonArray a = new JsonArray();
        for (Store.QueueType t : st.queueTypes) {
            JsonObject x = new JsonObject();
            x.addProperty("queue_type_id", t.queue_type_id);
            x.addProperty("queue_type_name", t.queue_type_name);
            x.addProperty("queue_type_prefix", t.queue_type_prefix);
            a.add(x);
        }
        return list("queue_type_list", a);
    }

    private JsonObject room(Store.Room r) {
        JsonObject x = new JsonObject();
        x.addProperty("room_id", r.room_id);
        x.addProperty("room_name", r.room_name);
        x.addProperty("status", st.roomStatus(r));
        int n = 0;
        for (Store.Leg l : st.legs.values()) if (l.room_id == r.room_id && l.open()) n++;
        x.addProperty("current_queue", n);
        x.addProperty("customer_level_id", 0);
        x.addProperty("queue_type_id", 0);
        return x;
    }

    private JsonObject roomList(Store.Session s, JsonObject r) {
        List<Integer> ids = stationIds(r, "station_list");
        if (i(r, "station_id", 0) > 0) ids.add(i(r, "station_id", 0));
        if (ids.isEmpty()) ids.addAll(s.stations);
        JsonArray a = new JsonArray();
        for (Store.Room room : st.rooms.values()) if (ids.contains(room.station_id)) a.add(room(room));
        return list("room_list", a);
    }

    private JsonObject roomsOf(int stationId) {
        JsonArray a = new JsonArray();
        for (Store.Room room : st.rooms.values()) if (room.station_id == stationId) a.add(room(room));
        return list("room_list", a);
    }

    private JsonObject stationList() {
        JsonArray a = new JsonArray();
        for (Store.Station x : st.stations.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("station_id", x.station_id);
            o.addProperty("station_name", x.station_name);
            o.addProperty("station_code", x.station_code);
            o.addProperty("station_mode", x.station_mode);
            o.addProperty("status", x.status);
            o.addProperty("room_id", 0);
            o.addProperty("room_name", "");
            a.add(o);
        }
        return list("station_list", a);
    }

    private JsonObject customerTypes(Store.Session s, JsonObject r) {
        List<Integer> ids = stationIds(r, "station_list");
        if (ids.isEmpty()) ids.addAll(s.stations);
        JsonArray a = new JsonArray();
        for (JsonElement e : st.customerTypes) {
            int sid = i(e.getAsJsonObject(), "station_id", 0);
            if (sid == 0 || ids.contains(sid)) a.add(e.deepCopy());
        }
        return list("queue_customer_level_list", a);
    }

    private JsonObject switchList(Store.Session s) {
        JsonArray a = new JsonArray();
        for (Store.Station x : st.stations.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("station_id", x.station_id);
            o.addProperty("station_code", x.station_code);
            o.addProperty("station_name", x.station_name);
            o.addProperty("queue_prefix", x.queue_prefix);
            o.addProperty("queue_number_type", x.queue_number_type);
            o.addProperty("station_mode", x.station_mode);
            o.addProperty("room_id", 0);
            o.addProperty("room_name", "");
            o.addProperty("online", s.stations.contains(x.station_id) ? 1 : 0);
            a.add(o);
        }
        return list("station_list", a);
    }

    private JsonObject switchOnline(Store.Session s, JsonObject r) {
        List<Integer> ids = stationIds(r, "station_list");
        ids.removeIf(id -> !st.stations.containsKey(id));
        if (ids.isEmpty()) return err("1007", "Station not found");
        st.setOnline(s, ids);
        JsonArray a = new JsonArray();
        for (Integer id : s.stations) {
            JsonObject o = new JsonObject();
            o.addProperty("hospital_id", st.hospital.hospital_id);
            o.addProperty("station_id", id);
            o.addProperty("station_name", st.stationName(id));
            a.add(o);
        }
        return list("station_list", a);
    }

    private JsonObject acceptFlag(Store.Session s, JsonObject r) {
        int flag = i(r, "accept_flag", 1);
        if (flag != 1 && flag != -1) return err("1007", "accept_flag must be 1 or -1");
        st.setAcceptFlag(i(r, "station_id", s.current()), flag);
        return ok();
    }

    /** The leg of a visit shown for the asked stations: the last one at any of them. */
    private Store.Leg legAt(Store.Visit v, List<Integer> ids) {
        Store.Leg found = null;
        for (Store.Leg l : v.legs) if (ids.contains(l.station_id)) found = l;
        return found;
    }

    private JsonObject queueRow(Store.Visit v) {
        JsonObject o = new JsonObject();
        o.addProperty("customer_id", v.customer_id);
        o.addProperty("customer_level_id", v.customer_level_id);
        o.addProperty("hospital_id", st.hospital.hospital_id);
        o.addProperty("patient_type", v.patient_type);
        o.addProperty("queue_type_id", v.queue_type_id);
        o.addProperty("citizen_id", v.citizen_id);
        o.addProperty("hn_code", v.hn_code);
        o.addProperty("lang", v.lang);
        o.addProperty("queue_number_text", v.number);
        o.addProperty("qr_url", v.qr_url);
        o.addProperty("appointment_date", v.appointment_date);
        o.addProperty("appointment_slot_time", v.appointment_slot_time);
        JsonArray legs = new JsonArray();
        for (Store.Leg l : v.legs) {
            JsonObject x = new JsonObject();
            x.addProperty("from_station_id", l.from_station_id);
            x.addProperty("queue_id", l.queue_id);
            x.addProperty("queue_waiting", st.waiting(l));
            x.addProperty("room_id", l.room_id);
            x.addProperty("station_id", l.station_id);
            x.addProperty("status", l.status);
            x.addProperty("station_name", st.stationName(l.station_id));
            x.addProperty("room_name", st.roomName(l.room_id));
            x.addProperty("comments", l.comments);
            x.addProperty("remark", l.remark);
            x.addProperty("create_date", l.create_date);
            x.addProperty("create_time", l.create_time);
            x.addProperty("call_time", l.call_time);
            x.addProperty("commit_time", l.commit_time);
            legs.add(x);
        }
        o.add("station_list", legs);
        return o;
    }

    private JsonObject queueList(Store.Session s, JsonObject r) {
        List<Integer> ids = stationIds(r, "station_list");
        if (ids.isEmpty()) ids.addAll(s.stations);
        int status = i(r, "status", 9999);
        String q = s(r, "searchText").trim().toLowerCase(Locale.ROOT);
        List<Store.Visit> hits = new ArrayList<>();
        for (Store.Visit v : st.visits) {
            Store.Leg l = legAt(v, ids);
            if (l == null || !v.date.equals(Store.today())) continue;
            boolean match = status == 9999
                    || (status == 0 && (l.status == 0 || l.status == 14))
                    || (status == 1 && l.status == 1)
                    || (status == 9 && (l.status == 90 || l.status == 91))
                    || (status == l.status && status != 0 && status != 1 && status != 9);
            if (!match) continue;
            if (!q.isEmpty() && !has(v.number, q) && !has(v.hn_code, q) && !has(v.citizen_id, q)) continue;
            hits.add(v);
        }
        JsonArray a = new JsonArray();
        for (Store.Visit v : page(hits, i(r, "pageIndex", 1), i(r, "pageSize", 10))) a.add(queueRow(v));
        JsonObject o = new JsonObject();
        o.addProperty("total_queue", hits.size());
        o.add("room_queue_list", a);
        return ok(o);
    }

    private JsonObject history(JsonObject r) {
        String qr = s(r, "qr_url");
        for (Store.Visit v : st.visits)
            if (v.qr_url.equals(qr)) {
                JsonArray a = new JsonArray();
                for (JsonObject h : v.history) a.add(h.deepCopy());
                return list("queue_info_list", a);
            }
        return err("1007", "Queue not found");
    }

    private JsonObject ticket(Store.Leg l) {
        Store.Visit v = l.visit;
        String[] hn = (v.hn_code + ";comma;;comma;;comma;").split(";comma;", -1);
        JsonObject o = new JsonObject();
        o.addProperty("queue_number", v.number);
        o.addProperty("queue_date", l.create_date);
        o.addProperty("queue_time", l.create_time);
        o.addProperty("customer_level_id", v.customer_level_id);
        o.addProperty("customer_level_name", st.customerLevelName(v.customer_level_id));
        o.addProperty("station_name", st.stationName(l.station_id));
        o.addProperty("room_id", l.room_id);
        o.addProperty("room_name", st.roomName(l.room_id));
        o.addProperty("hn_codex", v.hn_code);
        o.addProperty("langx", v.lang);
        o.addProperty("comments", l.comments);
        o.addProperty("qr_url", v.qr_url);
        o.addProperty("queue_waiting", st.waiting(l));
        o.addProperty("vnNumber", hn.length > 3 ? hn[3] : "");
        o.addProperty("phoneNumber", hn.length > 2 ? hn[2] : "");
        o.addProperty("citizen_id", v.citizen_id);
        return o;
    }

    private JsonObject submit(Store.Session s, JsonObject r) {
        int sid = i(r, "station_id", -1);
        if (sid <= 0) sid = s.current();
        Store.Station station = st.stations.get(sid);
        if (station != null && station.accept_flag != 1) return err("9999", "Station is closed for new queues");
        Store.Leg l = st.submit(i(r, "queue_type_id", -1), sid, i(r, "room_id", -1), s(r, "hn_code"), s(r, "lang"),
                s(r, "comments"), i(r, "customer_level_id", -1), false, "NEW");
        if (l == null) return err("9999", "Queue type not found for this station");
        return ok(ticket(l));
    }

    private JsonObject reprint(JsonObject r) {
        Store.Leg l = st.leg(i(r, "queue_id", 0));
        if (l == null) return err("1007", "Queue not found");
        Store.Visit v = l.visit;
        JsonObject o = new JsonObject();
        o.addProperty("queue_id", l.queue_id);
        o.addProperty("station_id", l.station_id);
        o.addProperty("queue_number_text", v.number);
        o.addProperty("customer_level_id", v.customer_level_id);
        o.addProperty("customer_level_name", st.customerLevelName(v.customer_level_id));
        o.addProperty("room_id", l.room_id);
        o.addProperty("station_name", st.stationName(l.station_id));
        o.addProperty("room_name", st.roomName(l.room_id));
        o.addProperty("lang", v.lang);
        o.addProperty("qr_url", v.qr_url);
        o.addProperty("queue_waiting", st.waiting(l));
        o.addProperty("receipt_desc", st.hospital.receipt_desc);
        return ok(o);
    }

    private JsonObject assignRoom(JsonObject r) {
        Store.Leg l = st.leg(i(r, "queue_id", 0));
        if (l == null) return err("9008", "Queue not found");
        String code = st.assignRoom(l, i(r, "room_id", 0), s(r, "comment"), b(r, "call_flag"), b(r, "close_queue_flag"));
        if (code.equals("9006")) return err(code, "This queue has already been called; its room cannot change");
        if (!code.equals("0000")) return err(code, "Room not found");
        return ok(ticket(l.visit.legs.get(l.visit.legs.size() - 1)));
    }

    private JsonObject assignStation(JsonObject r) {
        Store.Leg l = st.leg(i(r, "queue_id", 0));
        if (l == null) return err("1007", "Queue not found");
        if (!l.open()) return err("1007", "Queue is already closed or transferred");
        List<Store.Leg> made = st.assignStations(l, stationIds(r, "station_list"), s(r, "comment"));
        if (made.isEmpty()) return err("1007", "Department not found");
        JsonArray a = new JsonArray();
        for (Store.Leg n : made) {
            JsonObject x = new JsonObject();
            x.addProperty("customer_level_id", n.visit.customer_level_id);
            x.addProperty("queue_number", n.visit.number);
            x.addProperty("queue_date", n.create_date);
            x.addProperty("queue_time", n.create_time);
            x.addProperty("citizen_id", n.visit.citizen_id);
            x.addProperty("hn_codex", n.visit.hn_code);
            x.addProperty("qr_url", n.visit.qr_url);
            a.add(x);
        }
        JsonObject o = ticket(made.get(0));
        o.add("transfer_queue_list", a);
        return ok(o);
    }

    private JsonObject confirmFinish(JsonObject r) {
        Store.Leg l = st.leg(i(r, "queue_id", 0));
        if (l == null) return err("1007", "Queue not found");
        if (!l.open()) return err("1007", "Queue is already closed");
        st.finish(l, 90);
        return ok();
    }

    private JsonObject semiDetail(JsonObject r) {
        Store.Leg l = st.leg(i(r, "queue_id", 0));
        if (l == null) return err("1007", "Queue not found");
        JsonObject o = new JsonObject();
        o.addProperty("queue_id", l.queue_id);
        o.addProperty("queue_number_text", l.visit.number);
        o.addProperty("status", l.status);
        o.addProperty("comment", l.comments);
        return ok(o);
    }

    // ---------------------------------------------------------------- appointments

    private JsonObject appointmentRow(Store.Appointment a) {
        Store.Slot slot = st.slot(a.timeslot_id);
        JsonObject o = new JsonObject();
        o.addProperty("appointmentcounter_id", a.appointmentcounter_id);
        o.addProperty("station_id", a.station_id);
        o.addProperty("status", a.status);
        o.addProperty("appointment_uid", a.appointmentcounter_uid);
        o.addProperty("appointment_number", a.appointmentcounter_text);
        o.addProperty("appointment_date", a.appointment_date);
        o.addProperty("date", a.appointment_date);
        o.addProperty("appointment_time_slot", slot == null ? "" : slot.text());
        o.addProperty("status_name", a.status == 13 ? "Cancelled" : a.status == 11 ? "Confirmed" : "Waiting");
        o.addProperty("patient_type", "Appointment");
        o.addProperty("comment_submit", a.comment);
        o.addProperty("cid_number", a.citizen_no);
        o.addProperty("hn_number", a.ref_number_hn);
        o.addProperty("name", a.patient_name);
        o.addProperty("phone_number", a.phone_no);
        o.addProperty("create_date", a.create_date);
        o.addProperty("create_time", a.create_time);
        o.addProperty("comment_cancel", a.comment_cancel);
        o.addProperty("appointmentcounter_uid", a.appointmentcounter_uid);
        o.addProperty("citizen_no", a.citizen_no);
        o.addProperty("ref_number", a.refNumber());
        o.addProperty("ref_number_hn", a.ref_number_hn);
        o.addProperty("ref_number_vn", a.ref_number_vn);
        o.addProperty("patient_name", a.patient_name);
        o.addProperty("phone_no", a.phone_no);
        o.addProperty("appointmentcounter_text", a.appointmentcounter_text);
        o.addProperty("time_from", slot == null ? "" : slot.time_from);
        o.addProperty("time_to", slot == null ? "" : slot.time_to);
        return o;
    }

    private JsonObject appointmentList(Store.Session s, JsonObject r) {
        List<Integer> ids = stationIds(r, "station_list");
        if (ids.isEmpty()) ids.addAll(s.stations);
        String from = s(r, "searchStartDate"), to = s(r, "searchEndDate");
        int status = i(r, "status", 9999);
        String q = s(r, "searchText").trim().toLowerCase(Locale.ROOT);
        List<Store.Appointment> hits = new ArrayList<>();
        for (Store.Appointment a : st.appointments) {
            if (!ids.contains(a.station_id)) continue;
            if (!from.isEmpty() && a.appointment_date.compareTo(from) < 0) continue;
            if (!to.isEmpty() && a.appointment_date.compareTo(to) > 0) continue;
            if (status != 9999 && a.status != status) continue;
            if (!q.isEmpty() && !has(a.ref_number_hn, q) && !has(a.patient_name, q) && !has(a.citizen_no, q)
                    && !has(a.phone_no, q) && !has(a.appointmentcounter_uid, q) && !has(a.appointmentcounter_text, q)) continue;
            hits.add(a);
        }
        hits.sort((x, y) -> (x.appointment_date + st.slot(x.timeslot_id).time_from)
                .compareTo(y.appointment_date + st.slot(y.timeslot_id).time_from));
        Map<String, JsonArray> byDate = new LinkedHashMap<>();
        for (Store.Appointment a : page(hits, i(r, "pageIndex", 1), i(r, "pageSize", 10)))
            byDate.computeIfAbsent(a.appointment_date, d -> new JsonArray()).add(appointmentRow(a));
        JsonArray sections = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byDate.entrySet()) {
            JsonObject x = new JsonObject();
            x.addProperty("date", e.getKey());
            x.add("queue_list", e.getValue());
            x.add("appointment_list", e.getValue().deepCopy());
            sections.add(x);
        }
        return list("queue_appointment_list", sections);
    }

    private JsonObject cancelAppointment(JsonObject r) {
        Store.Appointment a = st.findAppointment(s(r, "appointmentcounter_uid"));
        if (a == null) return err("1007", "Appointment not found");
        if (a.status != 1) return err("1007", "Only a waiting appointment can be cancelled");
        a.status = 13;
        a.comment_cancel = s(r, "comment");
        return ok();
    }

    private JsonObject timeSlots(JsonObject r) {
        int sid = i(r, "station_id", 0);
        String date = s(r, "date");
        boolean bookable = date.compareTo(Store.today()) >= 0 && !st.holiday(sid, date);
        String nowHm = Store.now().substring(0, 5);
        JsonArray a = new JsonArray();
        for (Store.Slot slot : st.slots) {
            if (slot.station_id != sid) continue;
            boolean past = date.equals(Store.today()) && slot.time_to.compareTo(nowHm) <= 0;
            JsonObject x = new JsonObject();
            x.addProperty("id", slot.id);
            x.addProperty("time_text", slot.text());
            x.addProperty("can_select", bookable && !past && st.booked(slot, date) < slot.capacity);
            a.add(x);
        }
        return list("time_list", a);
    }

    private JsonObject holidays(JsonObject r) {
        int sid = i(r, "station_id", 0);
        JsonArray a = new JsonArray();
        for (Store.Holiday h : st.holidays)
            if (h.station_id == 0 || h.station_id == sid) {
                JsonObject x = new JsonObject();
                x.addProperty("date", h.date);
                a.add(x);
            }
        return list("date_list", a);
    }

    private JsonObject appointmentStations() {
        JsonArray a = new JsonArray();
        for (Store.Station x : st.stations.values()) {
            boolean slots = false;
            for (Store.Slot slot : st.slots) slots |= slot.station_id == x.station_id;
            if (!slots) continue;
            JsonObject o = new JsonObject();
            o.addProperty("station_id", x.station_id);
            o.addProperty("station_name", x.station_name);
            o.addProperty("status", x.status);
            a.add(o);
        }
        return list("station_list", a);
    }

    private static String bookingMessage(String code) {
        switch (code) {
            case "9003": return "HN is required";
            case "1007": return "This HN is already booked in this time slot";
            case "1011": return "This time slot has already passed";
            default: return "This date or time slot cannot be booked";
        }
    }

    private JsonObject booked(Store.Appointment a, JsonObject o) {
        o.addProperty("appointmentcounter_id", a.appointmentcounter_id);
        o.addProperty("appointmentcounter_text", a.appointmentcounter_text);
        o.addProperty("ref_number", a.refNumber());
        o.addProperty("appointment_date", a.appointment_date);
        o.addProperty("station_name", st.stationName(a.station_id));
        o.addProperty("create_date", a.create_date);
        o.addProperty("create_time", a.create_time);
        return ok(o);
    }

    private JsonObject createAppointment(JsonObject r) {
        Store.Slot slot = st.slot(i(r, "timeslot_id", 0));
        String code = st.checkBooking(null, s(r, "ref_number_hn"), s(r, "appointment_date"), slot);
        if (!code.equals("0000")) return err(code, bookingMessage(code));
        Store.Appointment a = new Store.Appointment();
        a.timeslot_id = slot.id;
        a.appointment_date = s(r, "appointment_date");
        a.citizen_no = s(r, "citizen_no");
        a.ref_number_hn = s(r, "ref_number_hn").trim();
        a.ref_number_vn = s(r, "ref_number_vn");
        a.patient_name = s(r, "patient_name");
        a.phone_no = s(r, "phone_no");
        a.comment = s(r, "comment");
        st.createAppointment(a);
        JsonObject o = new JsonObject();
        o.addProperty("appointment_timeslot", slot.text());
        o.addProperty("appointmentcounter_uid", a.appointmentcounter_uid);
        return booked(a, o);
    }

    private JsonObject editAppointment(JsonObject r) {
        Store.Appointment a = st.findAppointment(s(r, "appointmentcounter_uid"));
        if (a == null) return err("1007", "Appointment not found");
        if (a.status != 1) return err("1007", "Only a waiting appointment can be edited");
        Store.Slot slot = st.slot(i(r, "new_timeslot_id", 0));
        if (slot != null && slot.station_id != a.station_id) slot = null;
        String code = st.checkBooking(a, a.ref_number_hn, s(r, "new_appointment_date"), slot);
        if (!code.equals("0000")) return err(code, bookingMessage(code));
        a.appointment_date = s(r, "new_appointment_date");
        a.timeslot_id = slot.id;
        JsonObject o = new JsonObject();
        o.addProperty("time_from", slot.time_from);
        o.addProperty("time_to", slot.time_to);
        return booked(a, o);
    }

    private JsonObject checkAppointment(JsonObject r) {
        Store.Appointment a = st.findAppointment(s(r, "ref_number"));
        if (a == null) return err("1007", "Appointment not found");
        if (a.status != 1) return err("1007", a.status == 13 ? "Appointment was cancelled" : "Appointment queue already issued");
        Store.Slot slot = st.slot(a.timeslot_id);
        JsonObject o = new JsonObject();
        o.addProperty("appointmentcounter_id", a.appointmentcounter_id);
        o.addProperty("appointmentcounter_uid", a.appointmentcounter_uid);
        o.addProperty("appointmentcounter_text", a.appointmentcounter_text);
        o.addProperty("citizen_no", a.citizen_no);
        o.addProperty("ref_number", a.refNumber());
        o.addProperty("customer_fullname", a.patient_name);
        o.addProperty("queue_type_id", a.queue_type_id);
        o.addProperty("station_id", a.station_id);
        o.addProperty("station_name", st.stationName(a.station_id));
        o.addProperty("appointment_date", a.appointment_date);
        o.addProperty("appointment_timeslot", slot == null ? "" : slot.text());
        o.addProperty("comment_submit", a.comment);
        o.addProperty("submit_date", a.create_date);
        o.addProperty("submit_time", a.create_time);
        return ok(o);
    }

    private JsonObject confirmAppointment(Store.Session s, JsonObject r) {
        Store.Appointment a = st.findAppointment(s(r, "appointmentcounter_uid"));
        if (a == null) return err("1007", "Appointment not found");
        if (a.status != 1) return err("1007", "Appointment queue already issued or cancelled");
        Store.Leg l = st.confirmAppointment(a, i(r, "queue_type_id", 0), s(r, "lang"), i(r, "station_id", 0));
        if (l == null) return err("1007", "Queue type not found for this station");
        JsonObject o = new JsonObject();
        o.addProperty("queue_id", l.queue_id);
        o.addProperty("queue_number_text", l.visit.number);
        o.addProperty("ref_number", a.refNumber());
        o.addProperty("customer_fullname", a.patient_name);
        o.addProperty("create_date", l.create_date);
        o.addProperty("create_time", l.create_time);
        o.addProperty("appointment_timeslot", l.visit.appointment_slot_time);
        return ok(o);
    }

    // ---------------------------------------------------------------- payments

    private static String from(String d) { return d.length() == 10 ? d + " 00:00:00" : d; }

    private static String to(String d) { return d.length() == 10 ? d + " 23:59:59" : d; }

    private List<Store.Payment> payments(int stationId, String start, String end, String keyword) {
        String k = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        List<Store.Payment> hits = new ArrayList<>();
        for (Store.Payment p : st.payments) {
            if (stationId > 0 && p.station_id != stationId) continue;
            if (!start.isEmpty() && p.payment_date.compareTo(from(start)) < 0) continue;
            if (!end.isEmpty() && p.payment_date.compareTo(to(end)) > 0) continue;
            if (!k.isEmpty() && !has(p.payment_ref, k) && !has(p.queue_no, k) && !has(p.hn, k) && !has(p.transaction_id, k)) continue;
            hits.add(p);
        }
        return hits;
    }

    /** hn_number on the wire: Base64 of AES/CBC/PKCS#7 with the key and IV the app's PaymentViewHolder uses. */
    static String sealHn(String hn) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode("5VmD7WwHHIDc+oNDtmzoO0eks9X4ZscqfDFCQIS2r5w="), "AES"),
                    new IvParameterSpec(Base64.getDecoder().decode("IczpcZ6UG2L7IONO1qaRWQ==")));
            return Base64.getEncoder().encodeToString(c.doFinal(hn.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject paymentList(Store.Session s, JsonObject r) {
        int sid = i(r, "station_id", s.current());
        List<Store.Payment> hits = payments(sid, s(r, "start_date"), s(r, "end_date"), s(r, "keyword"));
        double invoice = 0, mdr = 0, fee = 0, total = 0;
        int paid = 0;
        for (Store.Payment p : hits)
            if (p.payment_status == 2) {
                paid++;
                invoice += p.invoice_total;
                mdr += p.mdr_fee;
                fee += p.service_fee;
                total += p.payment_total;
            }
        JsonArray a = new JsonArray();
        for (Store.Payment p : page(hits, i(r, "page_index", 1), i(r, "page_size", 10))) {
            JsonObject x = new JsonObject();
            x.addProperty("payment_ref", p.payment_ref);
            x.addProperty("payment_date", p.payment_date);
            x.addProperty("queue_no", p.queue_no);
            x.addProperty("hn_number", sealHn(p.hn));
            x.addProperty("invoice_total", p.invoice_total);
            x.addProperty("mdr_fee", p.mdr_fee);
            x.addProperty("mdr_rate", p.mdr_rate);
            x.addProperty("service_fee", p.service_fee);
            x.addProperty("payment_total", p.payment_total);
            x.addProperty("payment_status", p.payment_status);
            a.add(x);
        }
        JsonObject o = new JsonObject();
        o.addProperty("total_queue", hits.size());
        o.addProperty("queue_payment_counter", paid);
        o.addProperty("summary_date", Store.today() + " " + Store.now());
        o.addProperty("transaction_amount", paid);
        o.addProperty("invoice_summary", invoice);
        o.addProperty("mdr_summary", mdr);
        o.addProperty("service_fee_summary", fee);
        o.addProperty("payment_summary", total);
        o.add("payment_list", a);
        return ok(o);
    }

    private JsonObject voidTransaction(JsonObject r) {
        Store.Payment p = st.payment(s(r, "payment_ref"));
        if (p == null) return err("1007", "Payment not found");
        if (p.payment_status != 2) return err("1007", "This payment cannot be refunded");
        p.payment_status = -1;
        return ok();
    }

    private JsonObject printDetail(JsonObject r) {
        Store.Payment p = st.payment(s(r, "payment_ref"));
        if (p == null) return err("1007", "Payment not found");
        JsonObject o = new JsonObject();
        o.addProperty("queue_number_text", p.queue_no);
        o.addProperty("hn_code", p.hn);
        o.addProperty("customer_fullname", p.customer_fullname);
        o.addProperty("transaction_id", p.transaction_id);
        o.addProperty("invoice_no", p.invoice_no);
        o.addProperty("payment_datetime", p.payment_date);
        o.addProperty("payment_method", p.payment_method);
        o.addProperty("total_amount", Store.money(p.invoice_total));
        o.addProperty("discount_amount", Store.money(p.discount));
        o.addProperty("payment_amount", Store.money(p.payment_total));
        o.addProperty("qr_url", p.payment_ref);
        return ok(o);
    }

    private JsonObject printReport(Store.Session s, JsonObject r) {
        String start = s(r, "start_datetime");
        List<Store.Payment> hits = payments(i(r, "station_id", s.current()), start, s(r, "end_datetime"), "");
        JsonArray a = new JsonArray();
        double total = 0;
        int count = 0;
        for (Store.Payment p : hits) {
            JsonObject x = new JsonObject();
            x.addProperty("datetime", p.payment_date);
            x.addProperty("invoice_no", p.invoice_no);
            x.addProperty("ref_number", p.payment_ref);
            x.addProperty("grand_total", p.payment_total);
            x.addProperty("payment_status", p.payment_status);
            a.add(x);
            if (p.payment_status == 2) {
                count++;
                total += p.payment_total;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("date", start.length() >= 10 ? start.substring(0, 10) : Store.today());
        o.addProperty("transaction_amount", count);
        o.addProperty("total_amount", total);
        o.add("details_list", a);
        return ok(o);
    }

    // ---------------------------------------------------------------- statistics

    /** One statistics row for a station (roomId 0) or one of its rooms, on a date. */
    private JsonObject statRow(int stationId, int roomId, String date) {
        int wait = 0, done = 0, all = 0;
        for (Store.Leg l : st.legs.values()) {
            if (l.station_id != stationId || !l.create_date.equals(date) || (roomId > 0 && l.room_id != roomId)) continue;
            all++;
            if (l.open()) wait++;
            else if (l.status == 90 || l.status == 91) done++;
        }
        int appointments = 0;
        for (Store.Appointment a : st.appointments)
            if (a.station_id == stationId && a.status == 1 && a.appointment_date.equals(date)) appointments++;
        Store.Room room = st.rooms.get(roomId);
        Store.Station station = st.stations.get(stationId);
        JsonObject o = new JsonObject();
        o.addProperty("station_id", stationId);
        o.addProperty("station_name", st.stationName(stationId));
        o.addProperty("room_id", roomId);
        o.addProperty("room_name", st.roomName(roomId));
        o.addProperty("status", room != null ? st.roomStatus(room) : station != null && station.accept_flag == 1 ? 1 : 0);
        o.addProperty("reason_text", room != null ? room.reason_text : "");
        o.addProperty("num_queues_stat", wait == 0 ? 0 : wait <= 5 ? 1 : wait <= 10 ? 2 : 3);
        o.addProperty("num_queues_wait", wait);
        o.addProperty("num_queues_done", done);
        o.addProperty("num_queues_all", all);
        o.addProperty("num_appointment_wait_queues", appointments);
        return o;
    }

    /** Totals over the stations of the rows: legs of the date, from mobile or from the counter. */
    private JsonObject stat(String key, JsonArray rows, String date) {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement e : rows) ids.add(i(e.getAsJsonObject(), "station_id", 0));
        int all = 0, mobile = 0;
        for (Store.Leg l : st.legs.values())
            if (ids.contains(l.station_id) && l.create_date.equals(date)) {
                all++;
                if (l.visit.mobile) mobile++;
            }
        JsonObject o = new JsonObject();
        o.addProperty("num_queues_all", all);
        o.addProperty("num_queues_mobile", mobile);
        o.addProperty("num_queues_station", all - mobile);
        o.add(key, rows);
        return ok(o);
    }

    private JsonObject statStation(Store.Session s, JsonObject r) {
        String date = s(r, "searchDate").isEmpty() ? Store.today() : s(r, "searchDate");
        JsonArray rows = new JsonArray();
        JsonElement asked = r.get("room_list");
        if (asked != null && asked.isJsonArray())
            for (JsonElement e : asked.getAsJsonArray()) {
                int sid = i(e.getAsJsonObject(), "station_id", s.current());
                int rid = i(e.getAsJsonObject(), "room_id", 0);
                Store.Station station = st.stations.get(sid);
                if (station == null) continue;
                if (rid > 0) rows.add(statRow(sid, rid, date));
                else for (Store.Room room : station.rooms) rows.add(statRow(sid, room.room_id, date));
            }
        return stat("room_list", rows, date);
    }

    private JsonObject statHospital(JsonObject r) {
        String date = s(r, "searchDate").isEmpty() ? Store.today() : s(r, "searchDate");
        JsonArray rows = new JsonArray();
        for (Store.Station station : st.stations.values()) rows.add(statRow(station.station_id, 0, date));
        return stat("station_list", rows, date);
    }

    // ---------------------------------------------------------------- languages

    private JsonObject languages() {
        JsonArray a = new JsonArray();
        for (Store.Language l : st.languages) {
            JsonObject x = new JsonObject();
            x.addProperty("order_no", l.order_no);
            x.addProperty("status", l.status);
            x.addProperty("lang_code", l.lang_code);
            x.addProperty("lang", l.lang);
            x.addProperty("lang_name", l.lang_name);
            a.add(x);
        }
        return list("language_list", a);
    }

    /** The master language file: one entry per language, links on this server under /hp/. */
    String masterFile() {
        JsonArray a = new JsonArray();
        for (Store.Language l : st.languages) {
            JsonObject x = new JsonObject();
            x.addProperty("code", l.lang);
            x.addProperty("label", l.lang_name);
            x.addProperty("version", l.version);
            x.addProperty("link", base + "/lang/hp/" + l.file);
            a.add(x);
        }
        JsonObject o = new JsonObject();
        o.add("lang", a);
        o.addProperty("error_message", "");
        return o.toString();
    }
}
