// Stand-in for the warehouse-management server (the real one cannot be had): helpers the area
// classes use to build the replies the app expects.
package servidor;

import java.util.Collection;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reply builders. Every reply has "status" ("OK", "NOK" or a word the screen tests, e.g.
 * "ENDERECADO", "FIM", "RC", "TROCA") and "message". The server makes all values strings and
 * writes '+' as the JSON escape backslash-u002B (the app URL-decodes replies, which would turn
 * '+' into a space).
 */
public final class Resposta {
    private Resposta() { }

    /** Thrown by an endpoint (or by {@link Pedido#obrigatorio}) to reply NOK with its message. */
    public static final class Falha extends RuntimeException {
        private static final long serialVersionUID = 1L;

        public Falha(String message) { super(message); }
    }

    public static JSONObject status(String status, String message) {
        JSONObject r = new JSONObject();
        put(r, "status", status);
        put(r, "message", message == null ? "" : message);
        return r;
    }

    public static JSONObject ok(String message) { return status("OK", message); }

    public static JSONObject nok(String message) { return status("NOK", message); }

    /** {"status":"OK","message":message,"data":data}. */
    public static JSONObject ok(String message, JSONArray data) {
        return put(ok(message), "data", data);
    }

    /** {"status":"OK","message":"","data":[itens]}. */
    public static JSONObject dados(Collection<JSONObject> itens) {
        return ok("", new JSONArray(itens));
    }

    /** Object from key/value pairs: item("cod_wms", "1", "snome_wms", "CENTRAL"). */
    public static JSONObject item(Object... chavesValores) {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < chavesValores.length; i += 2) {
            put(o, String.valueOf(chavesValores[i]), chavesValores[i + 1]);
        }
        return o;
    }

    /** The listed keys of a record, each as a string ("" when the record lacks it). */
    public static JSONObject campos(JSONObject origem, String... chaves) {
        JSONObject o = new JSONObject();
        for (String c : chaves) put(o, c, origem.optString(c, ""));
        return o;
    }

    /** JSONObject.put without the checked exception; returns the object. */
    public static JSONObject put(JSONObject o, String chave, Object valor) {
        try {
            return o.put(chave, valor == null ? "" : valor);
        } catch (Exception e) {
            throw new IllegalArgumentException(chave, e);
        }
    }

    /**
     * Same code? Trimmed and case-insensitive; two numbers compare by value, so the app's
     * zero-padded "0001" matches "1".
     */
    public static boolean igual(String a, String b) {
        if (a == null || b == null) return false;
        a = a.trim();
        b = b.trim();
        if (a.equalsIgnoreCase(b)) return true;
        if (a.matches("\\d+") && b.matches("\\d+")) {
            return a.replaceFirst("^0+(?=.)", "").equals(b.replaceFirst("^0+(?=.)", ""));
        }
        return false;
    }

    /**
     * Same label or position as read by the scanner? The app's RemovePosAmb replaces a first
     * character that is not a digit with '*', so "*" + rest matches any first character.
     */
    public static boolean mesmoRotulo(String lido, String cadastro) {
        if (igual(lido, cadastro)) return true;
        if (lido == null || cadastro == null || !lido.trim().startsWith("*")) return false;
        String l = lido.trim().substring(1);
        String c = cadastro.trim();
        return l.equalsIgnoreCase(c) || (!c.isEmpty() && l.equalsIgnoreCase(c.substring(1)));
    }

    /** Deep copy with every number/boolean turned into a string and null into "". */
    static Object emTexto(Object v) {
        if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v;
            JSONObject r = new JSONObject();
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                put(r, k, emTexto(o.opt(k)));
            }
            return r;
        }
        if (v instanceof JSONArray) {
            JSONArray a = (JSONArray) v;
            JSONArray r = new JSONArray();
            for (int i = 0; i < a.length(); i++) r.put(emTexto(a.opt(i)));
            return r;
        }
        if (v == null || v == JSONObject.NULL) return "";
        return v instanceof String ? v : String.valueOf(v);
    }

    /** Reply text: values as strings, '+' escaped so the app's URL-decoding keeps it. */
    static String texto(JSONObject resposta) {
        return emTexto(resposta).toString().replace("+", "\\u002B");
    }
}
