// Stand-in for the warehouse-management server (the real one cannot be had): the endpoints of
// the app's consultas (lookup) screens, answered from the live warehouse state.
package servidor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * consulta_verificarprodutos, consulta_auditarprodutos, consulta_produtos_na_posicao,
 * consulta_procurar_no_estoque, consulta_volume. All read-only: they read the "estoque"
 * section (cod_wms, sshow_wmse, etiqueta, dquant_wepd) as it stands, so a move or count made
 * by another endpoint shows up in the next query. A package label is resolved through
 * "etiquetas" (product, package, client, lot, serial, dates); a shipping volume is a record of
 * "volumes" with "etiqueta" (the shipping label) and "itens" [{etiqueta, cod_prod, dquant_wepd}]
 * (a volume record without "itens" counts as its own single item).
 */
final class Consultas {
    private Consultas() { }

    /** The 11 product keys the detail screens read, plus the client name. */
    private static final String[] DETALHE = {"snome_wcli", "scod_for_prod", "snome_prod", "dquant_wepd",
            "snome_prodemb", "snome_um", "slote_wepd", "sserie_wapd", "spatrimonio_wepd",
            "dtvalidade_wapd", "dtfabricacao_wapd", "sdescshort_prod"};

    static void registrar(Map<String, Endpoint> m) {
        m.put("consulta_verificarprodutos", Consultas::verificarProdutos);
        m.put("consulta_auditarprodutos", Consultas::auditarProdutos);
        m.put("consulta_produtos_na_posicao", Consultas::produtosNaPosicao);
        m.put("consulta_procurar_no_estoque", Consultas::procurarNoEstoque);
        m.put("consulta_volume", Consultas::consultaVolume);
    }

    /**
     * A package label in detail: one entry, its quantity summed over its stock records. Optional
     * filters cod_wms and sshow_wmse (sent by the products-in-position detail; blank = no filter);
     * with a filter and no record there, NOK. A label with no stock at all gives quantity 0.
     */
    static JSONObject verificarProdutos(Armazem a, Pedido p) {
        JSONObject etq = a.exigirEtiqueta(p.obrigatorio("etiqueta"));
        String codWms = p.param("cod_wms").trim();
        String posicao = p.param("sshow_wmse").trim();
        String total = null;
        for (JSONObject e : estoqueDaEtiqueta(a, etq)) {
            if (!codWms.isEmpty() && !Resposta.igual(e.optString("cod_wms"), codWms)) continue;
            if (!posicao.isEmpty() && !Resposta.mesmoRotulo(posicao, e.optString("sshow_wmse"))) continue;
            total = soma(total == null ? "0" : total, e.optString("dquant_wepd"));
        }
        if (total == null && (!codWms.isEmpty() || !posicao.isEmpty())) {
            throw new Resposta.Falha("Etiqueta " + etq.optString("etiqueta") + " não está na posição informada!");
        }
        List<JSONObject> d = new ArrayList<>();
        d.add(detalhe(a, etq, total == null ? "0" : total));
        return Resposta.dados(d);
    }

    /** Is label X at position P of warehouse W? NOK when not; else its details there. */
    static JSONObject auditarProdutos(Armazem a, Pedido p) {
        JSONObject pos = a.exigirArmazemEPosicao(p.obrigatorio("cod_wms"), p.obrigatorio("sshow_wmse"));
        JSONObject etq = a.exigirEtiqueta(p.obrigatorio("etiqueta"));
        List<JSONObject> d = new ArrayList<>();
        for (JSONObject e : estoqueDaEtiqueta(a, etq)) {
            if (Armazem.naPosicao(e, pos)) d.add(detalhe(a, etq, e.optString("dquant_wepd")));
        }
        if (d.isEmpty()) {
            throw new Resposta.Falha("Etiqueta " + etq.optString("etiqueta") + " não está na posição "
                    + pos.optString("sshow_wmse") + "!");
        }
        return Resposta.dados(d);
    }

    /** The labels stored at a position; NOK for an unknown or empty position. */
    static JSONObject produtosNaPosicao(Armazem a, Pedido p) {
        JSONObject pos = a.exigirArmazemEPosicao(p.obrigatorio("cod_wms"), p.obrigatorio("sshow_wmse"));
        List<JSONObject> d = new ArrayList<>();
        for (JSONObject e : a.filtra("estoque", null, null)) {
            if (!Armazem.naPosicao(e, pos)) continue;
            JSONObject etq = a.etiqueta(e.optString("etiqueta"));
            JSONObject prod = produto(a, etq, e);
            d.add(Resposta.item("etiqueta", e.optString("etiqueta"),
                    "scod_for_prod", prod.optString("scod_for_prod"), "snome_prod", prod.optString("snome_prod"),
                    "dquant_wepd", e.optString("dquant_wepd"),
                    "cod_we", etq == null ? "" : etq.optString("cod_we"),
                    "sdescshort_prod", prod.optString("sdescshort_prod")));
        }
        if (d.isEmpty()) throw new Resposta.Falha("Nenhum produto na posição " + pos.optString("sshow_wmse") + "!");
        return Resposta.dados(d);
    }

    /** Where a label is stored: one entry per warehouse and position, quantities summed. */
    static JSONObject procurarNoEstoque(Armazem a, Pedido p) {
        JSONObject etq = a.exigirEtiqueta(p.obrigatorio("etiqueta"));
        Map<String, JSONObject> porPosicao = new LinkedHashMap<>();
        for (JSONObject e : estoqueDaEtiqueta(a, etq)) {
            String chave = e.optString("cod_wms") + "|" + e.optString("sshow_wmse");
            JSONObject item = porPosicao.get(chave);
            if (item == null) {
                item = Resposta.item("sshow_wmse", e.optString("sshow_wmse"),
                        "snome_uni", a.nomeUnidade(e.optString("cod_wms")),
                        "snome_wms", a.nomeArmazem(e.optString("cod_wms")), "sum_qtd", "0");
                porPosicao.put(chave, item);
            }
            Resposta.put(item, "sum_qtd", soma(item.optString("sum_qtd"), e.optString("dquant_wepd")));
        }
        if (porPosicao.isEmpty()) throw new Resposta.Falha("Etiqueta " + etq.optString("etiqueta") + " não está no estoque!");
        return Resposta.dados(porPosicao.values());
    }

    /** The products packed in a shipping volume, looked up by its label. */
    static JSONObject consultaVolume(Armazem a, Pedido p) {
        String lido = p.obrigatorio("etiqueta");
        JSONObject vol = a.achaRotulo("volumes", "etiqueta", lido);
        if (vol == null) throw new Resposta.Falha("Volume " + lido + " não encontrado!");
        JSONArray itens = vol.optJSONArray("itens");
        List<JSONObject> d = new ArrayList<>();
        for (int i = 0; i < (itens == null ? 1 : itens.length()); i++) {
            JSONObject it = itens == null ? vol : itens.optJSONObject(i);
            if (it == null) continue;
            JSONObject etq = it.has("cod_prod") ? null : a.etiqueta(it.optString("etiqueta"));
            JSONObject prod = produto(a, etq, it);
            d.add(Resposta.item("scod_for_prod", prod.optString("scod_for_prod"), "snome_prod", prod.optString("snome_prod"),
                    "dquant_wepd", it.optString("dquant_wepd"), "etiqueta", it.optString("etiqueta")));
        }
        return Resposta.dados(d);
    }

    // ---- helpers ------------------------------------------------------------------------

    private static List<JSONObject> estoqueDaEtiqueta(Armazem a, JSONObject etq) {
        return a.filtra("estoque", "etiqueta", etq.optString("etiqueta"));
    }

    /** The product of a label, else of the record's own cod_prod; an empty record when neither. */
    private static JSONObject produto(Armazem a, JSONObject etq, JSONObject registro) {
        JSONObject prod = a.produto(etq != null ? etq.optString("cod_prod") : registro.optString("cod_prod"));
        return prod == null ? new JSONObject() : prod;
    }

    private static JSONObject detalhe(Armazem a, JSONObject etq, String quantidade) {
        JSONObject prod = produto(a, etq, etq);
        JSONObject emb = a.embalagem(etq.optString("cod_prodemb"));
        JSONObject r = Resposta.campos(etq, DETALHE);
        Resposta.put(r, "snome_wcli", a.nomeCliente(etq.optString("cod_wcli")));
        for (String c : new String[] {"scod_for_prod", "snome_prod", "snome_um", "sdescshort_prod"}) {
            Resposta.put(r, c, prod.optString(c));
        }
        Resposta.put(r, "snome_prodemb", emb == null ? "" : emb.optString("snome_prodemb"));
        return Resposta.put(r, "dquant_wepd", quantidade);
    }

    private static String soma(String a, String b) {
        try {
            return new BigDecimal(a.trim()).add(new BigDecimal(b.trim())).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return a;
        }
    }
}
