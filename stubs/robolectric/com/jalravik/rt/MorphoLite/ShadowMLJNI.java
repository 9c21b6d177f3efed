// Stand-in for the native MorphoLite library behind MLJNI (Robolectric shadow): no native code runs
// here. A template is a 16 x 16 grid of the mean grey levels of the image it is extracted from, and
// two templates score 0..10000 by how alike their grids are once each one's mean and contrast are
// taken out (a normalised correlation), so results follow the input, not its lighting. Reports
// version 2.4.1. Capabilities are the licensed features: none, unless a test grants them.
package com.jalravik.rt.MorphoLite;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Implements(MLJNI.class)
public class ShadowMLJNI {
    private static final int GRID = 16;
    private static final Map<Long, Object> objects = new HashMap<>();
    private static final EnumSet<MorphoLite.CapabilityType> licensed = EnumSet.noneOf(MorphoLite.CapabilityType.class);
    private static long nextId = 1;

    /** Puts the engine in the state a licence granting these features leaves it in (tests only). */
    public static synchronized void grantLicensedFeatures(MorphoLite.CapabilityType... types) {
        for (MorphoLite.CapabilityType type : types) {
            licensed.add(type);
        }
    }

    /** Back to the state of a new process: no objects, no licensed feature. */
    public static synchronized void reset() {
        objects.clear();
        licensed.clear();
    }

    private static final class Template { byte[] data; }
    private static final class Node { final List<Object> children = new ArrayList<>(); }
    private static final class ItemNode { String pin; final Node registrations = new Node(); }
    private static final class MatcherNode { final Map<String, List<byte[]>> base = new LinkedHashMap<>(); }
    private static final class Candidate { String pin; long score; }

    private static synchronized ByteBuffer handle(Object o) {
        long id = nextId++;
        objects.put(id, o);
        return ByteBuffer.allocate(8).putLong(0, id);
    }

    @SuppressWarnings("unchecked")
    private static synchronized <T> T get(ByteBuffer h) {
        return (T) objects.get(h.getLong(0));
    }

    private static synchronized void delete(ByteBuffer h) {
        objects.remove(h.getLong(0));
    }

    /**
     * Empty, so MLJNI's own static initializer never runs under this shadow; on a device it runs
     * when the class is loaded.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static ByteBuffer MorphoLite_create(byte[] pin, long maxPin, boolean removal, LogListener logger, int logLevel, ScenarioListener sc) throws MorphoLiteException {
        if (pin == null || pin.length == 0) throw new MorphoLiteException(MorphoLite.getErrorDescription(9));
        return handle(new Object());
    }

    @Implementation
    protected static ByteBuffer MorphoLite_getVersion(ByteBuffer ic) {
        return handle(new long[]{2, 4, 1, 0});
    }

    @Implementation
    protected static long Version_major_get(ByteBuffer v) { return ShadowMLJNI.<long[]>get(v)[0]; }

    @Implementation
    protected static long Version_minor_get(ByteBuffer v) { return ShadowMLJNI.<long[]>get(v)[1]; }

    @Implementation
    protected static long Version_patch_get(ByteBuffer v) { return ShadowMLJNI.<long[]>get(v)[2]; }

    @Implementation
    protected static long Version_revision_get(ByteBuffer v) { return ShadowMLJNI.<long[]>get(v)[3]; }

    @Implementation
    protected static synchronized boolean MorphoLite_getCapability(MorphoLite.CapabilityType type) {
        return licensed.contains(type);
    }

    @Implementation
    protected static ByteBuffer MorphoLite_createFaceExtractor(ByteBuffer ic) { return handle(new Object()); }

    @Implementation
    protected static ByteBuffer MorphoLite_createMinutiaeExtractor(ByteBuffer ic) { return handle(new Object()); }

    @Implementation
    protected static ByteBuffer MorphoLite_createIrisExtractor(ByteBuffer ic) { return handle(new Object()); }

    @Implementation
    protected static void setFpFormat(ByteBuffer ic, int fpFormat) {
    }

    @Implementation
    protected static void delete_MorphoLite(ByteBuffer h) { delete(h); }

    @Implementation
    protected static void delete_FaceExtractor(ByteBuffer h) { delete(h); }

    @Implementation
    protected static void delete_MinutiaeExtractor(ByteBuffer h) { delete(h); }

    @Implementation
    protected static void delete_IrisExtractor(ByteBuffer h) { delete(h); }

    /** One template per image. */
    private static ByteBuffer extract(long w, long h, byte[] image) throws MorphoLiteException {
        Template t = new Template();
        t.data = grid(w, h, image);
        Node array = new Node();
        array.children.add(handle(t));
        return handle(array);
    }

    /** A template's data (also the capture engine stand-in's): the mean grey level of each cell of a 16 x 16 grid. */
    public static byte[] grid(long w, long h, byte[] image) throws MorphoLiteException {
        if (w < GRID || h < GRID || image == null || image.length < w * h) {
            throw new MorphoLiteException(MorphoLite.getErrorDescription(7));
        }
        byte[] data = new byte[GRID * GRID];
        for (int cy = 0; cy < GRID; cy++) {
            for (int cx = 0; cx < GRID; cx++) {
                long sum = 0, n = 0;
                for (long y = cy * h / GRID; y < (cy + 1) * h / GRID; y++) {
                    for (long x = cx * w / GRID; x < (cx + 1) * w / GRID; x++, n++) {
                        sum += image[(int) (y * w + x)] & 0xff;
                    }
                }
                data[cy * GRID + cx] = (byte) (sum / n);
            }
        }
        return data;
    }

    @Implementation
    protected static ByteBuffer FaceExtractor_extract(ByteBuffer ex, int loc, long w, long h, float res, byte[] image) throws MorphoLiteException {
        return extract(w, h, image);
    }

    @Implementation
    protected static ByteBuffer MinutiaeExtractor_extract(ByteBuffer ex, long w, long h, float res, byte[] image, int format) throws MorphoLiteException {
        return extract(w, h, image);
    }

    @Implementation
    protected static int FaceTemplateArray_size(ByteBuffer a) { return ShadowMLJNI.<Node>get(a).children.size(); }

    @Implementation
    protected static ByteBuffer FaceTemplateArray_get(ByteBuffer a, long i) { return (ByteBuffer) ShadowMLJNI.<Node>get(a).children.get((int) i); }

    @Implementation
    protected static int FingerPrintTemplateArray_size(ByteBuffer a) { return FaceTemplateArray_size(a); }

    @Implementation
    protected static ByteBuffer FingerPrintTemplateArray_get(ByteBuffer a, long i) { return FaceTemplateArray_get(a, i); }

    @Implementation
    protected static byte[] FaceTemplate_getBinaryData(ByteBuffer t) { return ShadowMLJNI.<Template>get(t).data.clone(); }

    @Implementation
    protected static byte[] FingerPrintTemplate_getBinaryData(ByteBuffer t) { return FaceTemplate_getBinaryData(t); }

    @Implementation
    protected static void FaceTemplate_set(ByteBuffer t, byte[] data) { ShadowMLJNI.<Template>get(t).data = data.clone(); }

    @Implementation
    protected static void FingerPrintTemplate_set(ByteBuffer t, byte[] data, int format) { FaceTemplate_set(t, data); }

    @Implementation
    protected static void delete_FaceTemplateArray(ByteBuffer h) { delete(h); }

    @Implementation
    protected static void delete_FingerPrintTemplateArray(ByteBuffer h) { delete(h); }

    @Implementation
    protected static void delete_FaceTemplate(ByteBuffer h, boolean own) { delete(h); }

    @Implementation
    protected static void delete_FingerPrintTemplate(ByteBuffer h, boolean own) { delete(h); }

    // Items: item -> registrations -> sets -> slots -> one template each.

    @Implementation
    protected static ByteBuffer new_Item(String pin) {
        ItemNode item = new ItemNode();
        item.pin = pin;
        return handle(item);
    }

    @Implementation
    protected static void delete_Item(ByteBuffer h) { delete(h); }

    private static ByteBuffer addChild(Node parent, Object child) {
        ByteBuffer h = handle(child);
        parent.children.add(child);
        return h;
    }

    @Implementation
    protected static ByteBuffer Item_addRegistration(ByteBuffer item, long id) { return addChild(ShadowMLJNI.<ItemNode>get(item).registrations, new Node()); }

    @Implementation
    protected static ByteBuffer Registration_addFaceSet(ByteBuffer reg, long id) { return addChild(ShadowMLJNI.<Node>get(reg), new Node()); }

    @Implementation
    protected static ByteBuffer Registration_addFingerSet(ByteBuffer reg, long id) { return Registration_addFaceSet(reg, id); }

    @Implementation
    protected static ByteBuffer FaceSet_add(ByteBuffer set, int location) {
        Template slot = new Template();
        ShadowMLJNI.<Node>get(set).children.add(slot);
        return handle(slot);
    }

    @Implementation
    protected static ByteBuffer FingerSet_add(ByteBuffer set, int location) { return FaceSet_add(set, location); }

    /** A slot holds its template, so the slot handle serves as the template handle. */
    @Implementation
    protected static ByteBuffer FaceSlot_getTemplate(ByteBuffer slot) { return slot; }

    @Implementation
    protected static ByteBuffer FingerSlot_getTemplate(ByteBuffer slot) { return slot; }

    private static List<byte[]> templates(ItemNode item) {
        List<byte[]> list = new ArrayList<>();
        for (Object reg : item.registrations.children)
            for (Object set : ((Node) reg).children)
                for (Object slot : ((Node) set).children)
                    if (((Template) slot).data != null) list.add(((Template) slot).data);
        return list;
    }

    /**
     * Each grid less its mean and divided by its contrast (standard deviation): 10000 for equal grids,
     * falling linearly to 0 at an RMS difference of half a standard deviation (a correlation of 0.875).
     * A grid without contrast matches nothing.
     */
    public static long score(byte[] a, byte[] b) {
        if (a.length != b.length) return 0;
        double ma = 0, mb = 0, ab = 0, aa = 0, bb = 0;
        for (int i = 0; i < a.length; i++) {
            ma += (a[i] & 0xff) / (double) a.length;
            mb += (b[i] & 0xff) / (double) b.length;
        }
        for (int i = 0; i < a.length; i++) {
            double da = (a[i] & 0xff) - ma, db = (b[i] & 0xff) - mb;
            ab += da * db;
            aa += da * da;
            bb += db * db;
        }
        if (aa == 0 || bb == 0) return 0;
        double rms = Math.sqrt(Math.max(0, 2 * (1 - ab / Math.sqrt(aa * bb))));
        return Math.max(0, Math.round(10000 * (1 - 2 * rms)));
    }

    private static long bestScore(List<byte[]> candidate, List<byte[]> reference) {
        long best = 0;
        for (byte[] c : candidate) for (byte[] r : reference) best = Math.max(best, score(c, r));
        return best;
    }

    // Matcher

    @Implementation
    protected static ByteBuffer MorphoLite_createMatcher(ByteBuffer ic, long productId) { return handle(new MatcherNode()); }

    @Implementation
    protected static void Matcher_setBaseNbMaxUsers(ByteBuffer m, long max) {
    }

    @Implementation
    protected static void Matcher_createSubBase(ByteBuffer m, int modality, ByteBuffer f1, ByteBuffer f2) {
    }

    @Implementation
    protected static void delete_Matcher(ByteBuffer h) { delete(h); }

    private static ByteBuffer result(List<Candidate> candidates) {
        Node result = new Node();
        result.children.addAll(candidates);
        return handle(result);
    }

    @Implementation
    protected static ByteBuffer Matcher_authenticate(ByteBuffer m, ByteBuffer candidate, ByteBuffer reference, long threshold) {
        ItemNode ref = get(reference);
        Candidate c = new Candidate();
        c.pin = ref.pin;
        c.score = bestScore(templates(get(candidate)), templates(ref));
        List<Candidate> list = new ArrayList<>();
        list.add(c);
        return result(list);
    }

    @Implementation
    protected static byte[] Matcher_projectItem(ByteBuffer m, ByteBuffer item) throws MorphoLiteException {
        ItemNode node = get(item);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(node.pin);
            List<byte[]> list = templates(node);
            out.writeInt(list.size());
            for (byte[] t : list) {
                out.writeInt(t.length);
                out.write(t);
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new MorphoLiteException(e.toString());
        }
    }

    @Implementation
    protected static void Matcher_insertItem(ByteBuffer m, byte[] projected) throws MorphoLiteException {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(projected));
            String pin = in.readUTF();
            List<byte[]> list = new ArrayList<>();
            for (int n = in.readInt(); n > 0; n--) {
                byte[] t = new byte[in.readInt()];
                in.readFully(t);
                list.add(t);
            }
            ShadowMLJNI.<MatcherNode>get(m).base.put(pin, list);
        } catch (IOException e) {
            throw new MorphoLiteException(MorphoLite.getErrorDescription(15));
        }
    }

    @Implementation
    protected static void Matcher_removeItem(ByteBuffer m, String pin) throws MorphoLiteException {
        if (ShadowMLJNI.<MatcherNode>get(m).base.remove(pin) == null) {
            throw new MorphoLiteException(MorphoLite.getErrorDescription(15));
        }
    }

    @Implementation
    protected static ByteBuffer new_Stats() { return handle(new Object()); }

    /** Every item of the base scoring at least the threshold, best first. */
    @Implementation
    protected static ByteBuffer Matcher_identify(ByteBuffer m, ByteBuffer item, long threshold, ByteBuffer stats) {
        List<byte[]> search = templates(get(item));
        List<Candidate> list = new ArrayList<>();
        for (Map.Entry<String, List<byte[]>> entry : ShadowMLJNI.<MatcherNode>get(m).base.entrySet()) {
            Candidate c = new Candidate();
            c.pin = entry.getKey();
            c.score = bestScore(search, entry.getValue());
            if (c.score >= threshold) list.add(c);
        }
        list.sort((a, b) -> Long.compare(b.score, a.score));
        return result(list);
    }

    @Implementation
    protected static long MatchingResult_getCandidateCount(ByteBuffer r) { return ShadowMLJNI.<Node>get(r).children.size(); }

    @Implementation
    protected static ByteBuffer MatchingResult_getCandidate(ByteBuffer r, long i) { return handle(ShadowMLJNI.<Node>get(r).children.get((int) i)); }

    @Implementation
    protected static void delete_MatchingResult(ByteBuffer h) { delete(h); }

    @Implementation
    protected static String MatchingCandidate_getPin(ByteBuffer c) { return ShadowMLJNI.<Candidate>get(c).pin; }

    @Implementation
    protected static long MatchingCandidate_getScore(ByteBuffer c) { return ShadowMLJNI.<Candidate>get(c).score; }
}
