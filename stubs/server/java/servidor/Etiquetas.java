// Stand-in for the warehouse-management server (the real one cannot be had): the endpoints of
// the app's label printing screens (etiquetas) and the label log that Funcoes sends after each
// print.
package servidor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * dados_impressao_etq_emb, dados_impressao_etq_emb_por_wsaida, dados_impressao_etq_expedicao,
 * dados_impressao_etq_cx_picking, dados_impressao_etq_emb_por_etq_emb, save_log_etiquetas.
 * Each label (etiqueta_formatada) is ZPL built here from the records, one ^XA ... ^XZ block per
 * label, lines separated by CRLF. Records read: "etiquetas" (package labels; cod_we = their
 * wEntrada), "volumes" (shipping volumes of a wSaída: etiqueta, cod_we = wSaída, volume, itens
 * [{etiqueta}], or none when the volume is itself one package), "pedidos" (orders of a wSaída: nnumero_ped, cod_we, cod_wcli), "caixas"
 * (picking boxes: numero_caixa, lacre, cod_we). save_log_etiquetas appends to
 * "log_etiquetas".
 */
final class Etiquetas {
    private Etiquetas() { }

    private static final String CRLF = "\r\n";

    static void registrar(Map<String, Endpoint> m) {
        m.put("dados_impressao_etq_emb", Etiquetas::embalagem);
        m.put("dados_impressao_etq_emb_por_wsaida", Etiquetas::kanban);
        m.put("dados_impressao_etq_expedicao", Etiquetas::expedicao);
        m.put("dados_impressao_etq_cx_picking", Etiquetas::cxPicking);
        m.put("dados_impressao_etq_emb_por_etq_emb", Etiquetas::reimprimir);
        m.put("save_log_etiquetas", Etiquetas::log);
    }

    /** The package labels of wEntrada cod_we, one card each. */
    static JSONObject embalagem(Armazem a, Pedido p) {
        String codWe = p.obrigatorio("cod_we");
        List<JSONObject> d = new ArrayList<>();
        for (JSONObject e : a.filtra("etiquetas", "cod_we", codWe)) d.add(itemEmbalagem(a, e, null));
        if (d.isEmpty()) throw new Resposta.Falha("wEntrada " + codWe + " não encontrada!");
        return Resposta.dados(d);
    }

    /** The package labels carried by the volumes of wSaída cod_we, once each, as kanban labels. */
    static JSONObject kanban(Armazem a, Pedido p) {
        String codWs = p.obrigatorio("cod_we");
        Map<String, JSONObject> rotulos = new LinkedHashMap<>();
        for (JSONObject v : volumes(a, codWs)) {
            JSONArray itens = v.optJSONArray("itens");
            // a volume without itens is its own single item, as in consulta_volume
            if (itens == null) itens = new JSONArray().put(v);
            for (int i = 0; i < itens.length(); i++) {
                JSONObject item = itens.optJSONObject(i);
                JSONObject e = item == null ? null : a.etiqueta(item.optString("etiqueta"));
                if (e != null) rotulos.putIfAbsent(e.optString("etiqueta"), e);
            }
        }
        if (rotulos.isEmpty()) throw new Resposta.Falha("wSaída " + codWs + " não possui volumes!");
        List<JSONObject> d = new ArrayList<>();
        for (JSONObject e : rotulos.values()) d.add(itemEmbalagem(a, e, codWs));
        return Resposta.dados(d);
    }

    /**
     * The shipping labels of the volumes volume_inicial..volume_final of wSaída cod_we, all in one
     * etiqueta_formatada; codigo_etiqueta is the first volume's label, pedidos the wSaída's orders.
     */
    static JSONObject expedicao(Armazem a, Pedido p) {
        String codWs = p.obrigatorio("cod_we");
        int inicial = numero(p, "volume_inicial");
        int fim = numero(p, "volume_final");
        if (inicial > fim) throw new Resposta.Falha("Volume inicial maior que o volume final!");
        List<JSONObject> todos = volumes(a, codWs);
        if (todos.isEmpty()) throw new Resposta.Falha("wSaída " + codWs + " não possui volumes!");
        String cliente = cliente(a, codWs);
        String pedidos = pedidos(a, codWs);
        StringBuilder zpl = new StringBuilder();
        String primeira = null;
        for (JSONObject v : todos) {
            int n = v.optInt("volume", -1);
            if (n < inicial || n > fim) continue;
            if (primeira == null) primeira = v.optString("etiqueta");
            zpl.append(zpl(
                    texto(20, 20, 30, "EXPEDICAO wSaida " + codWs),
                    texto(20, 60, 24, cliente),
                    texto(20, 90, 22, "Pedidos: " + pedidos),
                    texto(20, 120, 28, "Volume " + n + "/" + todos.size()),
                    barras(v.optString("etiqueta"))));
        }
        if (primeira == null) {
            throw new Resposta.Falha("wSaída " + codWs + " não possui volumes de " + inicial + " a " + fim + "!");
        }
        return Resposta.dados(List.of(Resposta.item("codigo_etiqueta", primeira, "pedidos", pedidos,
                "etiqueta_formatada", zpl.toString())));
    }

    /** The label of picking box lacre (its box number or seal number). */
    static JSONObject cxPicking(Armazem a, Pedido p) {
        String lacre = p.obrigatorio("lacre");
        JSONObject caixa = null;
        for (JSONObject c : a.filtra("caixas", null, null)) {
            if (Resposta.mesmoRotulo(lacre, c.optString("numero_caixa"))
                    || Resposta.mesmoRotulo(lacre, c.optString("lacre"))) {
                caixa = c;
                break;
            }
        }
        if (caixa == null) throw new Resposta.Falha("Caixa " + lacre + " não encontrada!");
        String codWs = caixa.optString("cod_we");
        String pedidos = pedidos(a, codWs);
        String etiqueta = zpl(
                texto(20, 20, 30, "CAIXA PICKING " + caixa.optString("numero_caixa")),
                texto(20, 60, 24, cliente(a, codWs)),
                texto(20, 90, 22, "wSaida: " + codWs + " Lacre: " + caixa.optString("lacre")),
                texto(20, 120, 22, "Pedidos: " + pedidos),
                barras(caixa.optString("numero_caixa")));
        return Resposta.dados(List.of(Resposta.item("codigo_etiqueta", caixa.optString("numero_caixa"),
                "pedidos", pedidos, "etiqueta_formatada", etiqueta)));
    }

    /** A package label again, by its code. */
    static JSONObject reimprimir(Armazem a, Pedido p) {
        String codigo = p.obrigatorio("etiqueta");
        JSONObject e = a.exigirEtiqueta(codigo);
        return Resposta.dados(List.of(itemEmbalagem(a, e, null)));
    }

    /** Records one printed label as sent. */
    static JSONObject log(Armazem a, Pedido p) {
        JSONObject r = Resposta.item("login", p.login(), "tipo_etiqueta", p.obrigatorio("tipo_etiqueta"),
                "codigo_etiqueta", p.obrigatorio("codigo_etiqueta"));
        for (String k : new String[] {"cod_we", "etiqueta_inicial", "etiqueta_final", "produto"}) {
            Resposta.put(r, k, p.param(k));
        }
        a.adiciona("log_etiquetas", r);
        return Resposta.ok("Impressão registrada");
    }

    // ---- helpers -----------------------------------------------------------------------

    /** The card keys of a package label plus its ZPL; codWs marks a kanban label. */
    private static JSONObject itemEmbalagem(Armazem a, JSONObject e, String codWs) {
        JSONObject prod = a.produto(e.optString("cod_prod"));
        JSONObject emb = a.embalagem(e.optString("cod_prodemb"));
        JSONObject r = Resposta.campos(e, "slote_wepd", "dtfabricacao_wapd", "dtvalidade_wapd",
                "sserie_wapd", "spatrimonio_wepd", "cod_prod", "cod_we");
        Resposta.put(r, "scod_for_prod", prod == null ? "" : prod.optString("scod_for_prod"));
        Resposta.put(r, "snome_prod", prod == null ? "" : prod.optString("snome_prod"));
        Resposta.put(r, "snome_prodemb", emb == null ? "" : emb.optString("snome_prodemb"));
        Resposta.put(r, "etiqueta_embalagem", e.optString("etiqueta"));
        List<String> linhas = new ArrayList<>();
        if (codWs != null) linhas.add(texto(20, 20, 30, "KANBAN wSaida " + codWs));
        int y = codWs == null ? 20 : 60;
        linhas.add(texto(20, y, 30, r.optString("snome_prod")));
        linhas.add(texto(20, y + 40, 22, "Cod: " + r.optString("scod_for_prod") + " Emb: " + r.optString("snome_prodemb")));
        linhas.add(texto(20, y + 70, 22, "Lote: " + r.optString("slote_wepd") + " Fab: " + r.optString("dtfabricacao_wapd")
                + " Val: " + r.optString("dtvalidade_wapd")));
        linhas.add(barras(e.optString("etiqueta")));
        Resposta.put(r, "etiqueta_formatada", zpl(linhas.toArray(new String[0])));
        return r;
    }

    private static List<JSONObject> volumes(Armazem a, String codWs) {
        return a.filtra("volumes", "cod_we", codWs);
    }

    /** Order numbers of a wSaída, comma separated. */
    private static String pedidos(Armazem a, String codWs) {
        List<String> n = new ArrayList<>();
        for (JSONObject o : a.filtra("pedidos", "cod_we", codWs)) n.add(o.optString("nnumero_ped"));
        return String.join(",", n);
    }

    /** Client of a wSaída: of its orders, else of its volumes. */
    private static String cliente(Armazem a, String codWs) {
        JSONObject o = a.acha("pedidos", "cod_we", codWs);
        if (o == null) o = a.acha("volumes", "cod_we", codWs);
        return o == null ? "" : a.nomeCliente(o.optString("cod_wcli"));
    }

    private static int numero(Pedido p, String chave) {
        String v = p.obrigatorio(chave);
        if (!v.matches("\\d{1,6}")) throw new Resposta.Falha("Parâmetro " + chave + " inválido: " + v);
        return Integer.parseInt(v);
    }

    private static String zpl(String... linhas) {
        return "^XA" + CRLF + String.join(CRLF, linhas) + CRLF + "^XZ" + CRLF;
    }

    private static String texto(int x, int y, int altura, String t) {
        return "^FO" + x + "," + y + "^A0N," + altura + "," + altura + "^FD" + t + "^FS";
    }

    private static String barras(String codigo) {
        return "^FO40,160^BY2^BCN,100,Y,N,N^FD" + codigo + "^FS";
    }
}
