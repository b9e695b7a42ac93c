// Stand-in for the warehouse-management server (the real one cannot be had): the endpoints of
// the app's inventário (stock count) screens.
package servidor;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Section "inventarios": {cod_wi, cod_wcli, cod_wms, nposicao, contagem, situacao (ABERTO,
 * FINALIZADO), posicoes[{sshow_wmse, usuario (login holding it, "" = free), finalizada}],
 * contagens[{sshow_wmse, etiqueta, cod_prodemb, dquant_wepd, usuario}]}. A position is counted
 * by the user who reserved it (inventario_set_posicao) until released or finished. A count is
 * kept in the label's own package (a count in another package of the product is converted by
 * their demb_out_wepd). Finishing a position makes the "estoque" records at it what was counted
 * (labels not counted there are removed), so the query endpoints show the count.
 */
final class Inventariar {
    private Inventariar() { }

    static void registrar(Map<String, Endpoint> m) {
        m.put("listar_inventarios_livres", Inventariar::listarInventariosLivres);
        m.put("inventario_inventariar", Inventariar::inventariar);
        m.put("inventario_set_posicao", Inventariar::setPosicao);
        m.put("consulta_embalagem_inventario", Inventariar::consultaEmbalagem);
        m.put("inventario_contagem", Inventariar::contagem);
        m.put("inventario_finalizar_contagem_posicao", Inventariar::finalizarPosicao);
        m.put("inventario_libera_posicao", Inventariar::liberaPosicao);
    }

    static JSONObject listarInventariosLivres(Armazem a, Pedido p) {
        List<JSONObject> d = new ArrayList<>();
        for (JSONObject inv : a.filtra("inventarios", null, null)) {
            if (inv.optString("situacao").equals("FINALIZADO")) continue;
            d.add(Resposta.item("cod_wi", inv.optString("cod_wi"), "snome_wcli", a.nomeCliente(inv.optString("cod_wcli")),
                    "snome_wms", a.nomeArmazem(inv.optString("cod_wms"))));
        }
        return Resposta.dados(d);
    }

    /**
     * The next position to count: the first not finished nor held by another user after seq_pos
     * (1-based order in the inventory; none sent = from the start), going round to the start.
     */
    static JSONObject inventariar(Armazem a, Pedido p) {
        JSONObject inv = inventario(a, p.obrigatorio("cod_wi"));
        List<JSONObject> posicoes = Armazem.itens(inv, "posicoes");
        int depois = p.param("seq_pos").trim().matches("\\d+") ? Integer.parseInt(p.param("seq_pos").trim()) : 0;
        int escolhida = -1;
        for (int i = 0; i < posicoes.size(); i++) {
            JSONObject pos = posicoes.get(i);
            boolean livre = !pos.optString("finalizada").equals("1")
                    && (pos.optString("usuario").isEmpty() || Resposta.igual(pos.optString("usuario"), p.login()));
            if (!livre) continue;
            if (escolhida < 0) escolhida = i;
            if (i >= depois) {
                escolhida = i;
                break;
            }
        }
        if (escolhida < 0) throw new Resposta.Falha("Inventário " + inv.optString("cod_wi") + " sem posições livres para contar!");
        JSONObject item = Resposta.item("cod_wi", inv.optString("cod_wi"), "seq_pos", String.valueOf(escolhida + 1),
                "snome_uni", a.nomeUnidade(inv.optString("cod_wms")), "snome_wms", a.nomeArmazem(inv.optString("cod_wms")),
                "sshow_wmse", posicoes.get(escolhida).optString("sshow_wmse"), "nposicao", inv.optString("nposicao"),
                "contagem", inv.optString("contagem"));
        return Resposta.ok("Inventário " + inv.optString("cod_wi"), new JSONArray().put(item));
    }

    /** Reserves the position for the user. */
    static JSONObject setPosicao(Armazem a, Pedido p) {
        JSONObject inv = inventario(a, p.obrigatorio("cod_wi"));
        JSONObject pos = posicaoDoInventario(inv, p.obrigatorio("sshow_wmse"));
        String dono = pos.optString("usuario");
        if (!dono.isEmpty() && !Resposta.igual(dono, p.login())) {
            throw new Resposta.Falha("Posição " + pos.optString("sshow_wmse") + " em contagem por " + dono + "!");
        }
        Resposta.put(pos, "usuario", p.login());
        return Resposta.ok("Posição " + pos.optString("sshow_wmse") + " reservada para " + p.login());
    }

    /** The packages of the label's product, the label's own first. */
    static JSONObject consultaEmbalagem(Armazem a, Pedido p) {
        JSONObject inv = inventario(a, p.obrigatorio("cod_wi"));
        reservada(inv, p);
        JSONObject etq = a.exigirEtiqueta(p.obrigatorio("etiqueta"));
        List<JSONObject> d = new ArrayList<>();
        for (JSONObject emb : a.filtra("embalagens", "cod_prod", etq.optString("cod_prod"))) {
            JSONObject item = Resposta.campos(emb, "cod_prodemb", "snome_prodemb");
            if (Resposta.igual(emb.optString("cod_prodemb"), etq.optString("cod_prodemb"))) d.add(0, item);
            else d.add(item);
        }
        if (d.isEmpty()) throw new Resposta.Falha("Produto da etiqueta " + etq.optString("etiqueta") + " sem embalagem definida!");
        return Resposta.dados(d);
    }

    /**
     * Records a count. Quantity 0 removes the label's counts at the position; a label already
     * counted there answers "RC" (the app then offers to remove them).
     */
    static JSONObject contagem(Armazem a, Pedido p) {
        JSONObject inv = inventario(a, p.obrigatorio("cod_wi"));
        JSONObject pos = reservada(inv, p);
        JSONObject etq = a.exigirEtiqueta(p.obrigatorio("etiqueta"));
        BigDecimal qtd = Enderecar.numero(p.obrigatorio("dquant_wepd"));
        if (qtd.signum() < 0) throw new Resposta.Falha("Quantidade inválida: " + p.param("dquant_wepd"));
        JSONObject emb = a.embalagem(p.obrigatorio("cod_prodemb_ORIGINAL"));
        if (emb == null || !Resposta.igual(emb.optString("cod_prod"), etq.optString("cod_prod"))) {
            throw new Resposta.Falha("Embalagem " + p.param("cod_prodemb_ORIGINAL") + " não é do produto da etiqueta!");
        }
        JSONArray contagens = contagens(inv);
        List<Integer> daEtiqueta = new ArrayList<>();
        BigDecimal contado = BigDecimal.ZERO;
        for (int i = 0; i < contagens.length(); i++) {
            JSONObject c = contagens.optJSONObject(i);
            if (mesma(c, pos, etq)) {
                daEtiqueta.add(i);
                contado = contado.add(Enderecar.numero(c.optString("dquant_wepd")));
            }
        }
        String etiqueta = etq.optString("etiqueta");
        if (qtd.signum() == 0) {
            for (int i = daEtiqueta.size() - 1; i >= 0; i--) contagens.remove(daEtiqueta.get(i));
            return Resposta.ok("Lançamentos da etiqueta " + etiqueta + " eliminados");
        }
        if (!daEtiqueta.isEmpty()) {
            return Resposta.status("RC", "Etiqueta " + etiqueta + " já contada nesta posição (" + Enderecar.texto(contado)
                    + "). Eliminar os lançamentos?");
        }
        BigDecimal fator = fator(emb).divide(fator(a.embalagem(etq.optString("cod_prodemb"))), 4, RoundingMode.HALF_UP);
        contagens.put(Resposta.item("sshow_wmse", pos.optString("sshow_wmse"), "etiqueta", etiqueta,
                "cod_prodemb", emb.optString("cod_prodemb"), "dquant_wepd", Enderecar.texto(qtd.multiply(fator)),
                "usuario", p.login()));
        return Resposta.ok("Contagem registrada");
    }

    /** Makes the stock at the position what was counted, finishes it and frees it. */
    static JSONObject finalizarPosicao(Armazem a, Pedido p) {
        JSONObject inv = inventario(a, p.obrigatorio("cod_wi"));
        JSONObject pos = reservada(inv, p);
        String sshow = pos.optString("sshow_wmse");
        JSONObject local = Resposta.item("cod_wms", inv.optString("cod_wms"), "sshow_wmse", sshow);
        Map<String, BigDecimal> contado = new LinkedHashMap<>();
        JSONArray contagens = contagens(inv);
        for (int i = 0; i < contagens.length(); i++) {
            JSONObject c = contagens.optJSONObject(i);
            if (!Resposta.igual(c.optString("sshow_wmse"), sshow)) continue;
            contado.merge(c.optString("etiqueta"), Enderecar.numero(c.optString("dquant_wepd")), BigDecimal::add);
        }
        JSONArray estoque = a.lista("estoque");
        for (int i = estoque.length() - 1; i >= 0; i--) {
            JSONObject e = estoque.optJSONObject(i);
            if (e == null || !Armazem.naPosicao(e, local)) continue;
            BigDecimal q = contado.remove(e.optString("etiqueta"));
            if (q == null) estoque.remove(i);
            else Resposta.put(e, "dquant_wepd", Enderecar.texto(q));
        }
        for (Map.Entry<String, BigDecimal> c : contado.entrySet()) {
            a.novoEstoque(inv.optString("cod_wms"), sshow, c.getKey(), a.etiqueta(c.getKey()), Enderecar.texto(c.getValue()));
        }
        Resposta.put(pos, "finalizada", "1");
        Resposta.put(pos, "usuario", "");
        boolean fim = Armazem.itens(inv, "posicoes").stream().allMatch(x -> x.optString("finalizada").equals("1"));
        if (fim) Resposta.put(inv, "situacao", "FINALIZADO");
        return Resposta.ok("Contagem da posição " + sshow + " finalizada" + (fim ? ". Inventário " + inv.optString("cod_wi") + " concluído" : ""));
    }

    /** Frees the user's position; the counts stay. */
    static JSONObject liberaPosicao(Armazem a, Pedido p) {
        JSONObject inv = inventario(a, p.obrigatorio("cod_wi"));
        JSONObject pos = reservada(inv, p);
        Resposta.put(pos, "usuario", "");
        return Resposta.ok("Posição " + pos.optString("sshow_wmse") + " liberada");
    }

    // ---- helpers ----------------------------------------------------------------------------

    private static JSONObject inventario(Armazem a, String cod_wi) {
        JSONObject inv = a.acha("inventarios", "cod_wi", cod_wi);
        if (inv == null) throw new Resposta.Falha("Inventário " + cod_wi + " não encontrado!");
        if (inv.optString("situacao").equals("FINALIZADO")) throw new Resposta.Falha("Inventário " + cod_wi + " já foi finalizado!");
        return inv;
    }

    private static JSONArray contagens(JSONObject inv) {
        JSONArray c = inv.optJSONArray("contagens");
        if (c == null) {
            c = new JSONArray();
            Resposta.put(inv, "contagens", c);
        }
        return c;
    }

    private static JSONObject posicaoDoInventario(JSONObject inv, String lida) {
        for (JSONObject pos : Armazem.itens(inv, "posicoes")) {
            if (!Resposta.mesmoRotulo(lida, pos.optString("sshow_wmse"))) continue;
            if (pos.optString("finalizada").equals("1")) throw new Resposta.Falha("Posição " + pos.optString("sshow_wmse") + " já finalizada!");
            return pos;
        }
        throw new Resposta.Falha("Posição " + lida + " não pertence ao inventário " + inv.optString("cod_wi") + "!");
    }

    /** The position sent, which must be reserved for this user. */
    private static JSONObject reservada(JSONObject inv, Pedido p) {
        JSONObject pos = posicaoDoInventario(inv, p.obrigatorio("sshow_wmse"));
        if (!Resposta.igual(pos.optString("usuario"), p.login())) {
            throw new Resposta.Falha("Posição " + pos.optString("sshow_wmse") + " não está reservada para " + p.login() + "!");
        }
        return pos;
    }

    private static boolean mesma(JSONObject c, JSONObject pos, JSONObject etq) {
        return c != null && Resposta.igual(c.optString("sshow_wmse"), pos.optString("sshow_wmse"))
                && Resposta.igual(c.optString("etiqueta"), etq.optString("etiqueta"));
    }

    private static BigDecimal fator(JSONObject emb) {
        String f = emb == null ? "" : emb.optString("demb_out_wepd").trim();
        return f.matches("\\d+(\\.\\d+)?") && new BigDecimal(f).signum() > 0 ? new BigDecimal(f) : BigDecimal.ONE;
    }
}
