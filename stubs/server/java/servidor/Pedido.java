// Stand-in for the warehouse-management server (the real one cannot be had): one request the
// app sent to POST .../coletors/<name>.json, already authenticated.
package servidor;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/** The form values and the authenticated user of one call. */
public final class Pedido {
    private final String metodo;
    private final JSONObject usuario;
    private final Map<String, String> params;

    public Pedido(String metodo, JSONObject usuario, Map<String, String> params) {
        this.metodo = metodo;
        this.usuario = usuario;
        this.params = Collections.unmodifiableMap(new LinkedHashMap<>(params));
    }

    /** Endpoint name, e.g. "listar_armazens". */
    public String metodo() { return metodo; }

    /** The user record from armazem.json (login, senha, nome, acls). */
    public JSONObject usuario() { return usuario; }

    /** The user's login, upper case as the app sends it. */
    public String login() { return usuario.optString("login"); }

    public boolean tem(String chave) { return params.containsKey(chave); }

    /** The value sent for chave, or "" when it was not sent. */
    public String param(String chave) { return param(chave, ""); }

    public String param(String chave, String padrao) {
        String v = params.get(chave);
        return v == null ? padrao : v;
    }

    /** The trimmed value; a missing or blank one gives NOK "Parâmetro <chave> não informado!". */
    public String obrigatorio(String chave) {
        String v = param(chave).trim();
        if (v.isEmpty()) throw new Resposta.Falha("Parâmetro " + chave + " não informado!");
        return v;
    }

    /** NOK "Usuário <login> sem permissão para esta operação!" unless the user holds the ACL acl. */
    public void exigirAcl(String acl) {
        if (!Armazem.temAcl(usuario, acl)) throw new Resposta.Falha("Usuário " + login() + " sem permissão para esta operação!");
    }

    public Map<String, String> params() { return params; }

    /**
     * Parses the app's form body. Values arrive unescaped (ConexaoREST URL-decodes the encoded
     * body before writing it). So: split on '&' and at the first '='; a non-empty piece without
     * '=' is taken as part of the previous value (an '&' inside a value); the last value of each
     * key wins.
     */
    public static Map<String, String> lerFormulario(String corpo) {
        Map<String, String> m = new LinkedHashMap<>();
        String ultima = null;
        for (String par : corpo.split("&", -1)) {
            int i = par.indexOf('=');
            if (i < 0) {
                if (ultima != null && !par.isEmpty()) m.put(ultima, m.get(ultima) + "&" + par);
                continue;
            }
            ultima = par.substring(0, i);
            m.remove(ultima);
            m.put(ultima, par.substring(i + 1));
        }
        return m;
    }
}
