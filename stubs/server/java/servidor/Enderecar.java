// Stand-in for the warehouse-management server (the real one cannot be had): the endpoints of
// the app's enderecamento (put-away) screens, for products label by label and for pallets.
package servidor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Products: the wEntradas to put away are the "recebimentos" whose conferência is finalized
 * (finalizada "1", see Conferir) with enderecar[{etiqueta, dquant_wepd (received), dquant_end
 * (put away so far), regra ("1" = only the suggested position)}]. Each put-away adds its quantity to the "estoque"
 * record of that label at that position (a new record when there is none), so the query
 * endpoints show it; the wEntrada answers "FIM" once every item is put away.
 * <p>
 * Pallets: section "paletes_enderecamento" {cod_wpal, cod_wms, situacao (RECEBIDO, STAGE,
 * ENDERECADO), sshow_wmse, sshow_wmse_definitiva}; the pallet's stock is the "estoque" records
 * with its cod_wpal, and putting it away moves them to the destination, or to the stage with the
 * destination kept on the pallet. Positions of tipo STAGE or DOCA take no put-away.
 * <p>
 * validacao_we is shared with the conferência screen (servico "conferir_produto"): it is
 * registered here unless servidor.Conferir registers it, which then has to hand servico
 * "enderecar_produto" to {@link #validacaoWe}.
 */
final class Enderecar {
    private Enderecar() { }

    static void registrar(Map<String, Endpoint> m) {
        m.put("listar_enderecamentos_livres", Enderecar::listarEnderecamentosLivres);
        if (!Servidor.nomesDe("Conferir").contains("validacao_we")) m.put("validacao_we", Enderecar::validacaoWe);
        m.put("buscar_sugestao_enderecamento", Enderecar::buscarSugestao);
        m.put("validar_enderecamento_produtos", Enderecar::validarEnderecamentoProdutos);
        m.put("enderecamento_produtos", Enderecar::enderecamentoProdutos);
        m.put("validar_posicao_stage", Enderecar::validarPosicaoStage);
        m.put("validar_enderecamento_paletes", Enderecar::validarEnderecamentoPaletes);
        m.put("enderecamento_paletes", Enderecar::enderecamentoPaletes);
    }

    // ---- products ---------------------------------------------------------------------------

    /** wEntradas with something left to put away. */
    static JSONObject listarEnderecamentosLivres(Armazem a, Pedido p) {
        List<JSONObject> d = new ArrayList<>();
        for (JSONObject we : a.filtra("recebimentos", "finalizada", "1")) {
            if (pendentes(we) == 0) continue;
            d.add(Resposta.item("cod_we", we.optString("cod_we"), "snome_wcli", a.nomeCliente(we.optString("cod_wcli")),
                    "nnumero_nfs", we.optString("nnumero_nfs")));
        }
        return Resposta.dados(d);
    }

    /** servico "enderecar_produto": the wEntrada must exist and have items left; data = its items. */
    public static JSONObject validacaoWe(Armazem a, Pedido p) {
        String servico = p.param("servico");
        if (!servico.equals("enderecar_produto")) throw new Resposta.Falha("Serviço " + servico + " não disponível no servidor!");
        JSONObject we = entrada(a, p.obrigatorio("cod_we"));
        if (pendentes(we) == 0) throw new Resposta.Falha("wEntrada " + we.optString("cod_we") + " sem etiquetas a endereçar!");
        List<JSONObject> d = new ArrayList<>();
        for (JSONObject it : Armazem.itens(we, "enderecar")) d.add(Resposta.campos(it, "etiqueta", "dquant_wepd", "dquant_end"));
        return Resposta.ok("wEntrada " + we.optString("cod_we") + " liberada para endereçamento", new JSONArray(d));
    }

    /**
     * With "palete": a free stage of the pallet's warehouse (sshow_wmse_STAGE). With "etiqueta":
     * the position suggested for the label, the quantity put away so far and the rule;
     * "ENDERECADO" when nothing is left of it.
     */
    static JSONObject buscarSugestao(Armazem a, Pedido p) {
        if (p.tem("palete")) {
            JSONObject pal = palete(a, p.obrigatorio("palete"));
            String stage = "";
            for (JSONObject pos : a.filtra("posicoes", "cod_wms", pal.optString("cod_wms"))) {
                if (tipo(pos, "STAGE") && a.filtra("estoque", null, null).stream().noneMatch(e -> Armazem.naPosicao(e, pos))) {
                    stage = pos.optString("sshow_wmse");
                    break;
                }
            }
            if (stage.isEmpty()) throw new Resposta.Falha("Nenhum stage livre no armazém " + pal.optString("cod_wms") + "!");
            return Resposta.put(Resposta.ok("Stage sugerido: " + stage), "sshow_wmse_STAGE", stage);
        }
        String lida = p.obrigatorio("etiqueta");
        JSONObject we = null;
        JSONObject item = null;
        for (JSONObject w : a.filtra("recebimentos", "finalizada", "1")) {
            for (JSONObject it : Armazem.itens(w, "enderecar")) {
                if (Resposta.mesmoRotulo(lida, it.optString("etiqueta")) && (item == null || saldo(it).signum() > 0)) {
                    we = w;
                    item = it;
                }
            }
        }
        if (item == null) throw new Resposta.Falha("Etiqueta " + lida + " não está em nenhuma wEntrada a endereçar!");
        String etiqueta = item.optString("etiqueta");
        String qtd = item.optString("dquant_end") + " de " + item.optString("dquant_wepd");
        if (saldo(item).signum() <= 0) {
            return Resposta.put(Resposta.status("ENDERECADO", "Etiqueta " + etiqueta + " já endereçada"), "label_qtd", qtd);
        }
        String posicao = sugestao(a, we.optString("cod_wms"), a.etiqueta(etiqueta).optString("cod_prod"));
        JSONObject r = Resposta.ok("Etiqueta " + etiqueta + ": endereçar em " + posicao);
        Resposta.put(r, "label_qtd", qtd);
        Resposta.put(r, "sshow_wmse", posicao);
        return Resposta.put(r, "regra", item.optString("regra"));
    }

    /** The label must belong to the wEntrada with a balance; the position must take it. */
    static JSONObject validarEnderecamentoProdutos(Armazem a, Pedido p) {
        JSONObject we = entrada(a, p.obrigatorio("cod_we"));
        JSONObject item = itemAPendente(a, we, p.obrigatorio("etiqueta"));
        JSONObject pos = posicaoDeArmazenagem(a, we.optString("cod_wms"), p.obrigatorio("sshow_wmse"));
        JSONObject prod = a.produto(a.etiqueta(item.optString("etiqueta")).optString("cod_prod"));
        return Resposta.ok("Etiqueta " + item.optString("etiqueta") + " (" + (prod == null ? "" : prod.optString("snome_prod"))
                + ") na posição " + pos.optString("sshow_wmse") + ", saldo " + saldo(item).toPlainString());
    }

    /** Puts dquant_emb_wepd of the label at the position; "FIM" when the wEntrada is done. */
    static JSONObject enderecamentoProdutos(Armazem a, Pedido p) {
        JSONObject we = entrada(a, p.obrigatorio("cod_we"));
        JSONObject item = itemAPendente(a, we, p.obrigatorio("etiqueta"));
        JSONObject pos = posicaoDeArmazenagem(a, we.optString("cod_wms"), p.obrigatorio("sshow_wmse"));
        BigDecimal qtd = numero(p.obrigatorio("dquant_emb_wepd"));
        if (qtd.signum() <= 0) throw new Resposta.Falha("Quantidade deve ser maior que zero!");
        if (qtd.compareTo(saldo(item)) > 0) {
            throw new Resposta.Falha("Quantidade " + texto(qtd) + " maior que o saldo a endereçar (" + texto(saldo(item)) + ")!");
        }
        JSONObject etq = a.etiqueta(item.optString("etiqueta"));
        JSONObject est = null;
        for (JSONObject e : a.filtra("estoque", "etiqueta", etq.optString("etiqueta"))) {
            if (Armazem.naPosicao(e, pos) && e.optString("cod_wpal").isEmpty()) est = e;
        }
        if (est == null) {
            est = a.novoEstoque(pos.optString("cod_wms"), pos.optString("sshow_wmse"), etq.optString("etiqueta"), etq, "0");
        }
        Resposta.put(est, "dquant_wepd", texto(numero(est.optString("dquant_wepd")).add(qtd)));
        Resposta.put(item, "dquant_end", texto(numero(item.optString("dquant_end")).add(qtd)));
        if (pendentes(we) == 0) return Resposta.status("FIM", "Endereçamento da wEntrada " + we.optString("cod_we") + " concluído");
        return Resposta.ok("Etiqueta " + etq.optString("etiqueta") + ": " + item.optString("dquant_end") + " de "
                + item.optString("dquant_wepd") + " endereçado(s) em " + pos.optString("sshow_wmse"));
    }

    // ---- pallets ----------------------------------------------------------------------------

    /** A stage of the warehouse; data[0].sshow_wmse_definitiva = destination of the pallet already on it. */
    static JSONObject validarPosicaoStage(Armazem a, Pedido p) {
        JSONObject pos = a.exigirPosicao(p.obrigatorio("cod_wms"), p.obrigatorio("sshow_wmse"));
        if (!tipo(pos, "STAGE")) throw new Resposta.Falha("Posição " + pos.optString("sshow_wmse") + " não é um stage!");
        String definitiva = "";
        for (JSONObject pal : a.filtra("paletes_enderecamento", "situacao", "STAGE")) {
            if (Armazem.naPosicao(pal, pos)) definitiva = pal.optString("sshow_wmse_definitiva");
        }
        JSONArray d = new JSONArray().put(Resposta.item("sshow_wmse", pos.optString("sshow_wmse"), "sshow_wmse_definitiva", definitiva));
        return Resposta.ok("Stage " + pos.optString("sshow_wmse") + (definitiva.isEmpty() ? " livre" : " ocupado"), d);
    }

    /** The pallet, of this warehouse and not yet put away, may go to this storage position. */
    static JSONObject validarEnderecamentoPaletes(Armazem a, Pedido p) {
        JSONObject pal = paleteDoArmazem(a, p.obrigatorio("palete"), p.obrigatorio("cod_wms"));
        JSONObject pos = posicaoDeArmazenagem(a, pal.optString("cod_wms"), p.obrigatorio("sshow_wmse"));
        return Resposta.ok("Palete " + pal.optString("cod_wpal") + " pode ir para " + pos.optString("sshow_wmse"));
    }

    /**
     * Without sshow_wmse_definitiva: the pallet goes to sshow_wmse. With it: sshow_wmse is the
     * stage the pallet goes to, and sshow_wmse_definitiva its destination.
     */
    static JSONObject enderecamentoPaletes(Armazem a, Pedido p) {
        String codigo = p.param("palete").trim().isEmpty() ? p.obrigatorio("cod_wpal") : p.param("palete");
        JSONObject pal = paleteDoArmazem(a, codigo, p.obrigatorio("cod_wms"));
        String cod_wms = pal.optString("cod_wms");
        String definitiva = p.param("sshow_wmse_definitiva").trim();
        JSONObject pos;
        String message;
        if (definitiva.isEmpty()) {
            pos = posicaoDeArmazenagem(a, cod_wms, p.obrigatorio("sshow_wmse"));
            Resposta.put(pal, "situacao", "ENDERECADO");
            message = "Palete " + pal.optString("cod_wpal") + " endereçado em " + pos.optString("sshow_wmse");
        } else {
            pos = a.exigirPosicao(cod_wms, p.obrigatorio("sshow_wmse"));
            if (!tipo(pos, "STAGE")) throw new Resposta.Falha("Posição " + pos.optString("sshow_wmse") + " não é um stage!");
            definitiva = posicaoDeArmazenagem(a, cod_wms, definitiva).optString("sshow_wmse");
            Resposta.put(pal, "situacao", "STAGE");
            message = "Palete " + pal.optString("cod_wpal") + " no stage " + pos.optString("sshow_wmse") + ", destino " + definitiva;
        }
        Resposta.put(pal, "sshow_wmse", pos.optString("sshow_wmse"));
        Resposta.put(pal, "sshow_wmse_definitiva", definitiva);
        for (JSONObject e : a.filtra("estoque", "cod_wpal", pal.optString("cod_wpal"))) {
            Resposta.put(e, "cod_wms", pos.optString("cod_wms"));
            Resposta.put(e, "sshow_wmse", pos.optString("sshow_wmse"));
        }
        return Resposta.ok(message);
    }

    // ---- helpers ----------------------------------------------------------------------------

    private static JSONObject entrada(Armazem a, String cod_we) {
        JSONObject we = a.exigirRecebimento(cod_we);
        if (!we.optString("finalizada").equals("1")) throw new Resposta.Falha("wEntrada " + cod_we + " ainda não foi conferida!");
        return we;
    }

    private static BigDecimal saldo(JSONObject item) {
        return numero(item.optString("dquant_wepd")).subtract(numero(item.optString("dquant_end")));
    }

    private static int pendentes(JSONObject we) {
        int n = 0;
        for (JSONObject it : Armazem.itens(we, "enderecar")) if (saldo(it).signum() > 0) n++;
        return n;
    }

    /** The item of the label in this wEntrada, with a balance left. */
    private static JSONObject itemAPendente(Armazem a, JSONObject we, String lida) {
        for (JSONObject it : Armazem.itens(we, "enderecar")) {
            if (!Resposta.mesmoRotulo(lida, it.optString("etiqueta"))) continue;
            if (saldo(it).signum() <= 0) throw new Resposta.Falha("Etiqueta " + it.optString("etiqueta") + " já endereçada!");
            return it;
        }
        throw new Resposta.Falha("Etiqueta " + lida + " não pertence à wEntrada " + we.optString("cod_we") + "!");
    }

    /** A storage position already holding the product, else an empty one, else any. */
    private static String sugestao(Armazem a, String cod_wms, String cod_prod) {
        String vazia = null;
        String qualquer = "";
        for (JSONObject pos : a.filtra("posicoes", "cod_wms", cod_wms)) {
            if (tipo(pos, "STAGE") || tipo(pos, "DOCA")) continue;
            boolean ocupada = false;
            for (JSONObject e : a.filtra("estoque", null, null)) {
                if (!Armazem.naPosicao(e, pos)) continue;
                if (Resposta.igual(e.optString("cod_prod"), cod_prod)) return pos.optString("sshow_wmse");
                ocupada = true;
            }
            if (!ocupada && vazia == null) vazia = pos.optString("sshow_wmse");
            if (qualquer.isEmpty()) qualquer = pos.optString("sshow_wmse");
        }
        return vazia != null ? vazia : qualquer;
    }

    private static JSONObject palete(Armazem a, String lido) {
        JSONObject pal = a.achaRotulo("paletes_enderecamento", "cod_wpal", lido);
        if (pal == null) throw new Resposta.Falha("Palete " + lido + " não encontrado!");
        if (!pal.optString("situacao").equals("RECEBIDO")) {
            throw new Resposta.Falha("Palete " + pal.optString("cod_wpal") + " já endereçado (" + pal.optString("sshow_wmse") + ")!");
        }
        return pal;
    }

    private static JSONObject paleteDoArmazem(Armazem a, String lido, String cod_wms) {
        JSONObject pal = palete(a, lido);
        if (!Resposta.igual(pal.optString("cod_wms"), cod_wms)) {
            throw new Resposta.Falha("Palete " + pal.optString("cod_wpal") + " não está no armazém " + cod_wms + "!");
        }
        return pal;
    }

    private static JSONObject posicaoDeArmazenagem(Armazem a, String cod_wms, String lida) {
        JSONObject pos = a.exigirPosicao(cod_wms, lida);
        if (tipo(pos, "STAGE") || tipo(pos, "DOCA")) {
            throw new Resposta.Falha("Posição " + pos.optString("sshow_wmse") + " não é de armazenagem!");
        }
        return pos;
    }

    private static boolean tipo(JSONObject pos, String tipo) {
        return pos.optString("tipo").equalsIgnoreCase(tipo);
    }

    static BigDecimal numero(String s) {
        try {
            return new BigDecimal(s.trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            throw new Resposta.Falha("Quantidade inválida: " + s);
        }
    }

    static String texto(BigDecimal n) {
        return n.signum() == 0 ? "0" : n.stripTrailingZeros().toPlainString();
    }
}
