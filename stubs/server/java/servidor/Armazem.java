// Stand-in for the warehouse-management server (the real one cannot be had): the small
// warehouse it keeps in memory, loaded from stubs/server/dados/armazem.json.
package servidor;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The warehouse state: the data file's JSON, kept as loaded and changed in place by the
 * endpoints, plus the runtime lists (pending work per user, saved errors). Sections are
 * top-level arrays of records whose values are strings (see dados/armazem.json): usuarios,
 * unidades, armazens, posicoes, clientes, fabricantes, produtos, embalagens, etiquetas,
 * estoque, and for the areas recebimentos, pedidos, volumes, manifestos, paletes, inventarios,
 * ressuprimentos, empilhadeira. An area may add its own section to the file and read it with
 * {@link #lista}. Codes are compared with {@link Resposta#igual} ("0001" matches "1").
 */
public final class Armazem {
    private final JSONObject dados;
    private final List<String> erros = new ArrayList<>();

    public Armazem(JSONObject dados) {
        this.dados = dados;
    }

    /** Reads the data file. */
    public static Armazem carregar(Path arquivo) throws IOException {
        JSONObject dados = ler(arquivo);
        // each area's data sits beside it in <nome>-<area>.json: its arrays are appended to the
        // sections of the same name, its other values added
        String base = arquivo.getFileName().toString().replace(".json", "-");
        try (java.util.stream.Stream<Path> outros = Files.list(arquivo.toAbsolutePath().getParent())) {
            for (Path p : (Iterable<Path>) outros.sorted()::iterator) {
                String nome = p.getFileName().toString();
                if (!nome.startsWith(base) || !nome.endsWith(".json")) continue;
                JSONObject area = ler(p);
                for (java.util.Iterator<String> it = area.keys(); it.hasNext(); ) {
                    String k = it.next();
                    JSONArray novos = area.optJSONArray(k);
                    JSONArray atual = dados.optJSONArray(k);
                    if (novos != null && atual != null) {
                        for (int i = 0; i < novos.length(); i++) atual.put(novos.opt(i));
                    } else {
                        Resposta.put(dados, k, area.opt(k));
                    }
                }
            }
        }
        return new Armazem(dados);
    }

    private static JSONObject ler(Path arquivo) throws IOException {
        try {
            return new JSONObject(Files.readString(arquivo, StandardCharsets.UTF_8));
        } catch (org.json.JSONException e) {
            throw new IOException(arquivo + ": " + e.getMessage(), e);
        }
    }

    /** The whole state (for tests that need to look or change it directly). */
    public JSONObject dados() { return dados; }

    /** The array section nome; an absent one is created empty. */
    public JSONArray lista(String nome) {
        JSONArray a = dados.optJSONArray(nome);
        if (a == null) {
            a = new JSONArray();
            Resposta.put(dados, nome, a);
        }
        return a;
    }

    /** The object section nome; an absent one is created empty. */
    public JSONObject objeto(String nome) {
        JSONObject o = dados.optJSONObject(nome);
        if (o == null) {
            o = new JSONObject();
            Resposta.put(dados, nome, o);
        }
        return o;
    }

    /** The records of a section whose campo equals valor (all records when campo is null). */
    public List<JSONObject> filtra(String secao, String campo, String valor) {
        List<JSONObject> r = new ArrayList<>();
        JSONArray a = lista(secao);
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null && (campo == null || Resposta.igual(o.optString(campo, null), valor))) r.add(o);
        }
        return r;
    }

    /** The first record of a section whose campo equals valor, or null. */
    public JSONObject acha(String secao, String campo, String valor) {
        List<JSONObject> r = filtra(secao, campo, valor);
        return r.isEmpty() ? null : r.get(0);
    }

    /** The first record of a section whose campo is the label lido as scanned ({@link Resposta#mesmoRotulo}), or null. */
    public JSONObject achaRotulo(String secao, String campo, String lido) {
        for (JSONObject o : filtra(secao, null, null)) {
            if (Resposta.mesmoRotulo(lido, o.optString(campo))) return o;
        }
        return null;
    }

    /** Adds a record to a section and returns it. */
    public JSONObject adiciona(String secao, JSONObject registro) {
        lista(secao).put(registro);
        return registro;
    }

    /** Removes the records of a section whose campo equals valor; returns how many. */
    public int remove(String secao, String campo, String valor) {
        JSONArray a = lista(secao);
        int n = 0;
        for (int i = a.length() - 1; i >= 0; i--) {
            JSONObject o = a.optJSONObject(i);
            if (o != null && Resposta.igual(o.optString(campo, null), valor)) {
                a.remove(i);
                n++;
            }
        }
        return n;
    }

    /**
     * Adds the stock record of label etiqueta at a position, with the product, lot and expiry of
     * its label record etq ("" when etq is null); returns it.
     */
    public JSONObject novoEstoque(String cod_wms, String sshow_wmse, String etiqueta, JSONObject etq, String dquant_wepd) {
        return adiciona("estoque", Resposta.item("cod_wms", cod_wms, "sshow_wmse", sshow_wmse, "etiqueta", etiqueta,
                "cod_prod", etq == null ? "" : etq.optString("cod_prod"),
                "slote_wepd", etq == null ? "" : etq.optString("slote_wepd"),
                "dtvalidade_wapd", etq == null ? "" : etq.optString("dtvalidade_wapd"), "dquant_wepd", dquant_wepd));
    }

    /** The objects of a record's array field, in order (none when it has no such field). */
    public static List<JSONObject> itens(JSONObject registro, String campo) {
        List<JSONObject> r = new ArrayList<>();
        JSONArray l = registro.optJSONArray(campo);
        for (int i = 0; l != null && i < l.length(); i++) r.add(l.optJSONObject(i));
        return r;
    }

    /** The records grouped by their value of chave, groups in first-seen order. */
    public static Map<String, List<JSONObject>> agrupa(List<JSONObject> registros, String chave) {
        Map<String, List<JSONObject>> m = new LinkedHashMap<>();
        for (JSONObject o : registros) m.computeIfAbsent(o.optString(chave), k -> new ArrayList<>()).add(o);
        return m;
    }

    /** Does the record (stock, movement, pallet...) stand at position sshow_wmse of warehouse cod_wms? */
    public static boolean naPosicao(JSONObject registro, String cod_wms, String sshow_wmse) {
        return Resposta.igual(registro.optString("cod_wms"), cod_wms)
                && Resposta.igual(registro.optString("sshow_wmse"), sshow_wmse);
    }

    /** The same, at the position record pos. */
    public static boolean naPosicao(JSONObject registro, JSONObject pos) {
        return naPosicao(registro, pos.optString("cod_wms"), pos.optString("sshow_wmse"));
    }

    /** Now, as the records keep the moment of a check (dd/MM/yyyy HH:mm). */
    public static String agora() {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date());
    }

    /** Next number of the counter nome ("contadores" section in the file), as a string. */
    public String novoCodigo(String nome) {
        JSONObject c = objeto("contadores");
        long n = c.optLong(nome, 1000) + 1;
        Resposta.put(c, nome, n);
        return String.valueOf(n);
    }

    // ---- common records ----------------------------------------------------------------

    public JSONObject usuario(String login) { return acha("usuarios", "login", login); }

    /** Does the user record hold the ACL acl (false for no user)? */
    public static boolean temAcl(JSONObject usuario, String acl) {
        JSONArray acls = usuario == null ? null : usuario.optJSONArray("acls");
        for (int i = 0; acls != null && i < acls.length(); i++) if (acl.equals(acls.optString(i))) return true;
        return false;
    }

    public JSONObject unidade(String npr_uni) { return acha("unidades", "npr_uni", npr_uni); }

    public JSONObject armazem(String cod_wms) { return acha("armazens", "cod_wms", cod_wms); }

    /** Name of warehouse cod_wms ("" when unknown). */
    public String nomeArmazem(String cod_wms) {
        JSONObject w = armazem(cod_wms);
        return w == null ? "" : w.optString("snome_wms");
    }

    /** Name of the unit of warehouse cod_wms ("" when unknown). */
    public String nomeUnidade(String cod_wms) {
        JSONObject w = armazem(cod_wms);
        JSONObject u = w == null ? null : unidade(w.optString("npr_uni"));
        return u == null ? "" : u.optString("snome_uni");
    }

    /** Name of client cod_wcli ("" when unknown). */
    public String nomeCliente(String cod_wcli) {
        JSONObject c = acha("clientes", "cod_wcli", cod_wcli);
        return c == null ? "" : c.optString("snome_wcli");
    }

    public List<JSONObject> armazensDaUnidade(String npr_uni) { return filtra("armazens", "npr_uni", npr_uni); }

    /** Position sshow_wmse of warehouse cod_wms (cod_wms null = any warehouse), or null. */
    public JSONObject posicao(String cod_wms, String sshow_wmse) {
        for (JSONObject p : filtra("posicoes", null, null)) {
            if ((cod_wms == null || Resposta.igual(p.optString("cod_wms"), cod_wms))
                    && Resposta.mesmoRotulo(sshow_wmse, p.optString("sshow_wmse"))) return p;
        }
        return null;
    }

    public JSONObject produto(String cod_prod) { return acha("produtos", "cod_prod", cod_prod); }

    public JSONObject embalagem(String cod_prodemb) { return acha("embalagens", "cod_prodemb", cod_prodemb); }

    /** Package label as read by the scanner (leading '*' allowed), or null. */
    public JSONObject etiqueta(String etiqueta) { return achaRotulo("etiquetas", "etiqueta", etiqueta); }

    // ---- the same where a call needs them: NOK when unknown ----------------------------

    /** Package label lida (as scanned); NOK when unknown. */
    public JSONObject exigirEtiqueta(String lida) {
        JSONObject e = etiqueta(lida);
        if (e == null) throw new Resposta.Falha("Etiqueta " + lida + " não encontrada!");
        return e;
    }

    /** Position lida of warehouse cod_wms; NOK when there is none. */
    public JSONObject exigirPosicao(String cod_wms, String lida) {
        JSONObject pos = posicao(cod_wms, lida);
        if (pos == null) throw new Resposta.Falha("Posição " + lida + " não encontrada no armazém " + cod_wms + "!");
        return pos;
    }

    /** As {@link #exigirPosicao}, after NOK "Armazém ... não encontrado!" for an unknown warehouse. */
    public JSONObject exigirArmazemEPosicao(String cod_wms, String lida) {
        if (armazem(cod_wms) == null) throw new Resposta.Falha("Armazém " + cod_wms + " não encontrado!");
        return exigirPosicao(cod_wms, lida);
    }

    /** wEntrada cod_we ("recebimentos"); NOK when unknown. */
    public JSONObject exigirRecebimento(String cod_we) {
        JSONObject r = acha("recebimentos", "cod_we", cod_we);
        if (r == null) throw new Resposta.Falha("wEntrada " + cod_we + " não encontrada!");
        return r;
    }

    /** wSaída cod_we in picking ("separacoes"); NOK when unknown. */
    public JSONObject exigirSeparacao(String cod_we) {
        JSONObject s = acha("separacoes", "cod_we", cod_we);
        if (s == null) throw new Resposta.Falha("wSaída " + cod_we + " não encontrada!");
        return s;
    }

    /** Derrubada id ("derrubadas"); NOK when unknown. */
    public JSONObject exigirDerrubada(String id) {
        JSONObject dr = acha("derrubadas", "derrubada_id", id);
        if (dr == null) throw new Resposta.Falha("Derrubada " + id + " não encontrada!");
        return dr;
    }

    // ---- runtime state -----------------------------------------------------------------

    /**
     * The user's pending work, i.e. the extra fields of the pendencias reply, or null. Keys
     * per acao (core.md §2.2): "1" movimentação: npr_uni, cod_wms, data[{movimentar}];
     * "2" ressuprimento: data[0].cod_wmc; "3" separação: data[0].snome_uni, snome_wms,
     * sshow_wmse, scod_for_prod, snome_prod (+ what SepararCountBack reads); "4" derrubada:
     * the same + cod_prod, derrubada_we; "5" varejo: the same 5 + cod_wecb.
     */
    public JSONObject pendencia(String login) {
        JSONObject p = objeto("pendencias").optJSONObject(login.toUpperCase());
        return p == null || "0".equals(p.optString("acao", "0")) ? null : p;
    }

    /** Sets the user's pending work; campos must hold "acao" and the keys listed above. */
    public void setPendencia(String login, JSONObject campos) {
        Resposta.put(objeto("pendencias"), login.toUpperCase(), campos);
    }

    public void limparPendencia(String login) {
        objeto("pendencias").remove(login.toUpperCase());
    }

    /** Clears the user's pending work when it is of kind acao. */
    public void limparPendencia(String login, String acao) {
        JSONObject pend = pendencia(login);
        if (pend != null && pend.optString("acao").equals(acao)) limparPendencia(login);
    }

    /** Texts received by salvar_erros_coletor. */
    public List<String> erros() { return erros; }

    /**
     * Resolves a file setting: the system property prop, else padrao; a relative path that does
     * not exist from the working directory is also tried from its parent directories.
     */
    static Path caminho(String prop, String padrao) {
        Path p = Paths.get(System.getProperty(prop, padrao));
        if (p.isAbsolute() || Files.exists(p)) return p;
        for (Path d = Paths.get("").toAbsolutePath().getParent(); d != null; d = d.getParent()) {
            if (Files.exists(d.resolve(p))) return d.resolve(p);
        }
        return p;
    }
}
