// Stand-in for the warehouse-management server (the real one cannot be had): the endpoints of
// the app's movimentar (movement) screens, of its replenishment and forklift screens, and of the
// release screen (LiberarMovimentacao) that the movement, separation and inventory menus open.
package servidor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Data (dados/armazem-movimentar.json): estoque (cod_wms, sshow_wmse, etiqueta, cod_prod,
 * slote_wepd, dtvalidade_wapd, dquant_wepd) is what every move changes, so the query screens
 * show it; movimentacoes (made here: movimentar, login, cod_wms, sshow_wmse, etiqueta,
 * dquant_wepd, status PENDENTE/CONFIRMADA/CANCELADA, destination once confirmed);
 * ressuprimentos (cod_wmc, cod_wms, cod_wcli, etiqueta to take, sshow_wmse origin,
 * sshow_wmse_DESTINO, dquant_wepd, bcountback, bpicking_caixa, status LIVRE/EM_ANDAMENTO/
 * SEPARADO/FINALIZADO, login, and once picked dquant_transito; with bcountback "1" the
 * cod_wecb of the origin's count-back, opened by Separar.abrirCountBack when it is opened);
 * empilhadeira (id, cod_wms, sshow_wmse, ordem SUBIR/DESCER, cod_wcli, status ABERTA/
 * FINALIZADA); empresas (scnpj_emp, snome_emp) and reposicoes (made here).
 * A user's unconfirmed movements are his pending work (acao 1); a replenishment he opened is
 * his pending work (acao 2) until it is deposited or released.
 */
final class Movimentar {
    private Movimentar() { }

    static void registrar(Map<String, Endpoint> m) {
        m.put("movimentar_lote", Movimentar::movimentarLote);
        m.put("movimentar_posicao", Movimentar::movimentarPosicao);
        m.put("movimentar_produto", Movimentar::movimentarProduto);
        m.put("confirmar_movimentacao", Movimentar::confirmarMovimentacao);
        m.put("listar_ressuprimentos_livres", Movimentar::listarRessuprimentosLivres);
        m.put("movimentacao_ressuprimento", Movimentar::movimentacaoRessuprimento);
        m.put("valida_movimento_posicao", Movimentar::validaMovimentoPosicao);
        m.put("valida_movimento_posicao_etiqueta", Movimentar::validaMovimentoPosicaoEtiqueta);
        m.put("valida_movimento_posicao_final", Movimentar::validaMovimentoPosicaoFinal);
        m.put("movimentacao_reposicao", Movimentar::movimentacaoReposicao);
        m.put("listar_ordens_empilhadeira", Movimentar::listarOrdensEmpilhadeira);
        m.put("finalizar_ordem_empilhadeira", Movimentar::finalizarOrdemEmpilhadeira);
        m.put("liberar_movimento", Movimentar::liberarMovimento);
        m.put("libera_picking", Movimentar::liberaPicking);
        m.put("libera_derrubada", Movimentar::liberaDerrubada);
        m.put("liberausuarioposicao", Movimentar::liberaUsuarioPosicao);
    }

    // ---- common --------------------------------------------------------------------------

    /** A whole quantity ("70" or "70.0"); anything else is NOK. */
    private static long quantidade(String texto) {
        try {
            return new java.math.BigDecimal(texto.trim()).longValueExact();
        } catch (NumberFormatException | ArithmeticException e) {
            throw new Resposta.Falha("Quantidade " + texto + " inválida!");
        }
    }

    /** Does a position match the filter typed or scanned (any part of it; a leading '*' is any character)? */
    private static boolean filtroPosicao(String filtro, String posicao) {
        String f = filtro.startsWith("*") ? filtro.substring(1) : filtro;
        return posicao.toUpperCase().contains(f.toUpperCase());
    }

    /** The stock record of a label at a position (codes as in the data), or null. */
    private static JSONObject estoque(Armazem a, String cod_wms, String sshow_wmse, String etiqueta) {
        for (JSONObject e : a.filtra("estoque", "etiqueta", etiqueta)) {
            if (Armazem.naPosicao(e, cod_wms, sshow_wmse)) return e;
        }
        return null;
    }

    /** Takes qtd of a label from a position; the record goes when it reaches zero. */
    private static void retirar(Armazem a, String cod_wms, String sshow_wmse, String etiqueta, long qtd) {
        JSONObject e = estoque(a, cod_wms, sshow_wmse, etiqueta);
        long saldo = e == null ? 0 : quantidade(e.optString("dquant_wepd"));
        if (saldo < qtd) {
            throw new Resposta.Falha("Saldo da etiqueta " + etiqueta + " na posição " + sshow_wmse
                    + " é " + saldo + ", menor que " + qtd + "!");
        }
        if (saldo == qtd) {
            JSONArray lista = a.lista("estoque");
            for (int i = 0; i < lista.length(); i++) {
                if (lista.optJSONObject(i) == e) {
                    lista.remove(i);
                    break;
                }
            }
        } else {
            Resposta.put(e, "dquant_wepd", String.valueOf(saldo - qtd));
        }
    }

    /** Puts qtd of a label at a position, adding to the record already there. */
    private static void depositar(Armazem a, String cod_wms, String sshow_wmse, JSONObject etq, long qtd) {
        String etiqueta = etq.optString("etiqueta");
        JSONObject e = estoque(a, cod_wms, sshow_wmse, etiqueta);
        if (e == null) {
            a.novoEstoque(cod_wms, sshow_wmse, etiqueta, etq, String.valueOf(qtd));
        } else {
            Resposta.put(e, "dquant_wepd", String.valueOf(quantidade(e.optString("dquant_wepd")) + qtd));
        }
    }

    // ---- movements: lot, position, product -----------------------------------------------

    /** Quantity of a label at a position held by other users' unconfirmed movements. */
    private static long reservado(Armazem a, String cod_wms, String sshow_wmse, String etiqueta, String login) {
        long r = 0;
        for (JSONObject mv : a.filtra("movimentacoes", "status", "PENDENTE")) {
            if (!Resposta.igual(mv.optString("login"), login) && Armazem.naPosicao(mv, cod_wms, sshow_wmse)
                    && Resposta.igual(mv.optString("etiqueta"), etiqueta)) {
                r += quantidade(mv.optString("dquant_wepd"));
            }
        }
        return r;
    }

    private static long disponivel(Armazem a, JSONObject estoque, String login) {
        return quantidade(estoque.optString("dquant_wepd")) - reservado(a, estoque.optString("cod_wms"),
                estoque.optString("sshow_wmse"), estoque.optString("etiqueta"), login);
    }

    /**
     * Creates the movements (label, quantity) from a position for the user, replacing the ones he
     * left unconfirmed; they become his pending work (acao 1). Reply data[{movimentar}].
     */
    private static JSONObject criarMovimentacoes(Armazem a, Pedido p, JSONObject pos, List<String[]> itens) {
        for (JSONObject mv : a.filtra("movimentacoes", "login", p.login())) {
            if (mv.optString("status").equals("PENDENTE")) Resposta.put(mv, "status", "CANCELADA");
        }
        List<JSONObject> d = new ArrayList<>();
        JSONArray pend = new JSONArray();
        for (String[] item : itens) {
            String id = a.novoCodigo("movimentar");
            a.adiciona("movimentacoes", Resposta.item("movimentar", id, "login", p.login(),
                    "cod_wms", pos.optString("cod_wms"), "sshow_wmse", pos.optString("sshow_wmse"),
                    "etiqueta", item[0], "dquant_wepd", item[1], "status", "PENDENTE"));
            d.add(Resposta.item("movimentar", id));
            pend.put(Resposta.item("movimentar", id));
        }
        JSONObject w = a.armazem(pos.optString("cod_wms"));
        a.setPendencia(p.login(), Resposta.item("acao", "1", "npr_uni", w.optString("npr_uni"),
                "cod_wms", w.optString("cod_wms"), "data", pend));
        return Resposta.dados(d);
    }

    /** A label at a position with what is free of it; NOK when it is not there. */
    private static JSONObject estoqueDaEtiqueta(Armazem a, JSONObject pos, String etiqueta) {
        JSONObject etq = a.exigirEtiqueta(etiqueta);
        JSONObject e = estoque(a, pos.optString("cod_wms"), pos.optString("sshow_wmse"), etq.optString("etiqueta"));
        if (e == null) {
            throw new Resposta.Falha("Etiqueta " + etq.optString("etiqueta") + " não está na posição "
                    + pos.optString("sshow_wmse") + "!");
        }
        return e;
    }

    /** Part of a label's stock at a position: cod_wms, sshow_wmse, etiqueta, dquant_wepd. */
    static JSONObject movimentarLote(Armazem a, Pedido p) {
        JSONObject pos = a.exigirArmazemEPosicao(p.obrigatorio("cod_wms"), p.obrigatorio("sshow_wmse"));
        JSONObject e = estoqueDaEtiqueta(a, pos, p.obrigatorio("etiqueta"));
        long qtd = quantidade(p.obrigatorio("dquant_wepd"));
        long livre = disponivel(a, e, p.login());
        if (qtd <= 0) throw new Resposta.Falha("Quantidade deve ser maior que zero!");
        if (qtd > livre) throw new Resposta.Falha("Quantidade " + qtd + " maior que o saldo disponível (" + livre + ")!");
        List<String[]> itens = new ArrayList<>();
        itens.add(new String[]{e.optString("etiqueta"), String.valueOf(qtd)});
        return criarMovimentacoes(a, p, pos, itens);
    }

    /** Everything free at a position: cod_wms, sshow_wmse. */
    static JSONObject movimentarPosicao(Armazem a, Pedido p) {
        JSONObject pos = a.exigirArmazemEPosicao(p.obrigatorio("cod_wms"), p.obrigatorio("sshow_wmse"));
        List<String[]> itens = new ArrayList<>();
        for (JSONObject e : a.filtra("estoque", null, null)) {
            if (!Armazem.naPosicao(e, pos)) continue;
            long livre = disponivel(a, e, p.login());
            if (livre > 0) itens.add(new String[]{e.optString("etiqueta"), String.valueOf(livre)});
        }
        if (itens.isEmpty()) throw new Resposta.Falha("Posição " + pos.optString("sshow_wmse") + " está vazia!");
        return criarMovimentacoes(a, p, pos, itens);
    }

    /** All that is free of one label (package) at a position: cod_wms, sshow_wmse, etiqueta. */
    static JSONObject movimentarProduto(Armazem a, Pedido p) {
        JSONObject pos = a.exigirArmazemEPosicao(p.obrigatorio("cod_wms"), p.obrigatorio("sshow_wmse"));
        JSONObject e = estoqueDaEtiqueta(a, pos, p.obrigatorio("etiqueta"));
        long livre = disponivel(a, e, p.login());
        if (livre <= 0) throw new Resposta.Falha("Etiqueta " + e.optString("etiqueta") + " sem saldo disponível!");
        List<String[]> itens = new ArrayList<>();
        itens.add(new String[]{e.optString("etiqueta"), String.valueOf(livre)});
        return criarMovimentacoes(a, p, pos, itens);
    }

    /**
     * Carries out the movements "id1|id2" to the destination (cod_wms, sshow_wmse): the stock
     * leaves the origin and is added at the destination; the user's pending work is cleared.
     */
    static JSONObject confirmarMovimentacao(Armazem a, Pedido p) {
        JSONObject destino = a.exigirArmazemEPosicao(p.obrigatorio("cod_wms"), p.obrigatorio("sshow_wmse"));
        List<JSONObject> movs = new ArrayList<>();
        for (String id : p.obrigatorio("movimentar").split("\\|")) {
            JSONObject mv = a.acha("movimentacoes", "movimentar", id);
            if (mv == null || !mv.optString("status").equals("PENDENTE")) {
                throw new Resposta.Falha("Movimentação " + id + " não encontrada ou já encerrada!");
            }
            if (Armazem.naPosicao(mv, destino)) {
                throw new Resposta.Falha("Posição de destino " + destino.optString("sshow_wmse") + " é a própria origem!");
            }
            JSONObject e = estoque(a, mv.optString("cod_wms"), mv.optString("sshow_wmse"), mv.optString("etiqueta"));
            long saldo = e == null ? 0 : quantidade(e.optString("dquant_wepd"));
            if (saldo < quantidade(mv.optString("dquant_wepd"))) {
                throw new Resposta.Falha("Saldo da etiqueta " + mv.optString("etiqueta") + " na posição "
                        + mv.optString("sshow_wmse") + " mudou, refaça a movimentação!");
            }
            movs.add(mv);
        }
        for (JSONObject mv : movs) {
            long qtd = quantidade(mv.optString("dquant_wepd"));
            retirar(a, mv.optString("cod_wms"), mv.optString("sshow_wmse"), mv.optString("etiqueta"), qtd);
            depositar(a, destino.optString("cod_wms"), destino.optString("sshow_wmse"), a.etiqueta(mv.optString("etiqueta")), qtd);
            Resposta.put(mv, "status", "CONFIRMADA");
            Resposta.put(mv, "cod_wms_DESTINO", destino.optString("cod_wms"));
            Resposta.put(mv, "sshow_wmse_DESTINO", destino.optString("sshow_wmse"));
        }
        a.limparPendencia(p.login(), "1");
        return Resposta.ok(movs.size() + " item(ns) movimentado(s) para a posição " + destino.optString("sshow_wmse") + "!");
    }

    // ---- replenishment -------------------------------------------------------------------

    private static JSONObject ressuprimento(Armazem a, String cod_wmc) {
        JSONObject r = a.acha("ressuprimentos", "cod_wmc", cod_wmc);
        if (r == null) throw new Resposta.Falha("Ressuprimento " + cod_wmc + " não encontrado!");
        return r;
    }

    /** The replenishment the user holds (opened by movimentacao_ressuprimento), else NOK. */
    private static JSONObject ressuprimentoDoUsuario(Armazem a, Pedido p) {
        JSONObject r = ressuprimento(a, p.obrigatorio("cod_wmc"));
        if (!Resposta.igual(r.optString("login"), p.login()) || r.optString("status").equals("FINALIZADO")) {
            throw new Resposta.Falha("Ressuprimento " + r.optString("cod_wmc") + " não está aberto para "
                    + p.login() + "!");
        }
        return r;
    }

    /** Free replenishments of warehouse cod_wms (blank = any), filtered by origin or destination. */
    static JSONObject listarRessuprimentosLivres(Armazem a, Pedido p) {
        String cod_wms = p.param("cod_wms").trim();
        String filtro = p.param("sshow_wmse").trim();
        List<JSONObject> d = new ArrayList<>();
        for (JSONObject r : a.filtra("ressuprimentos", "status", "LIVRE")) {
            if (!cod_wms.isEmpty() && !Resposta.igual(r.optString("cod_wms"), cod_wms)) continue;
            if (!filtroPosicao(filtro, r.optString("sshow_wmse")) && !filtroPosicao(filtro, r.optString("sshow_wmse_DESTINO"))) continue;
            String armazem = a.nomeArmazem(r.optString("cod_wms"));
            d.add(Resposta.item("cod_wmc", r.optString("cod_wmc"), "snome_wcli", a.nomeCliente(r.optString("cod_wcli")),
                    "snome_wms", armazem, "sshow_wmse", r.optString("sshow_wmse"),
                    "snome_wms_DESTINO", armazem, "sshow_wmse_DESTINO", r.optString("sshow_wmse_DESTINO")));
        }
        return Resposta.dados(d);
    }

    private static boolean separado(JSONObject r) {
        return r.optString("status").equals("SEPARADO");
    }

    /** "1" while the replenishment's count-back (opened through Separar) is still open. */
    private static String countback(Armazem a, JSONObject r) {
        JSONObject cb = a.acha("countbacks", "cod_wecb", r.optString("cod_wecb"));
        return cb != null && cb.optString("status").equals("PENDENTE") ? "1" : "0";
    }

    /**
     * Opens a replenishment for the user (pending work acao 2). Top-level movimento "1" when its
     * stock was already taken from the origin, so the app goes on to the destination.
     */
    static JSONObject movimentacaoRessuprimento(Armazem a, Pedido p) {
        JSONObject r = ressuprimento(a, p.obrigatorio("cod_wmc"));
        if (r.optString("status").equals("FINALIZADO")) {
            throw new Resposta.Falha("Ressuprimento " + r.optString("cod_wmc") + " já foi finalizado!");
        }
        if (!r.optString("login").isEmpty() && !Resposta.igual(r.optString("login"), p.login())) {
            throw new Resposta.Falha("Ressuprimento " + r.optString("cod_wmc") + " está com " + r.optString("login") + "!");
        }
        Resposta.put(r, "login", p.login());
        if (r.optString("status").equals("LIVRE")) Resposta.put(r, "status", "EM_ANDAMENTO");
        if (r.optString("bcountback").equals("1") && r.optString("cod_wecb").isEmpty()) {
            JSONObject etq = a.etiqueta(r.optString("etiqueta"));
            Resposta.put(r, "cod_wecb", Separar.abrirCountBack(a, "movimenta", p.login(), r.optString("cod_wms"),
                    r.optString("sshow_wmse"), etq.optString("cod_prod")));
        }
        JSONArray pend = new JSONArray().put(Resposta.item("cod_wmc", r.optString("cod_wmc")));
        a.setPendencia(p.login(), Resposta.item("acao", "2", "data", pend));
        JSONObject d = Resposta.item("cod_wmc", r.optString("cod_wmc"), "bpicking_caixa", r.optString("bpicking_caixa"),
                "cod_wecb", r.optString("cod_wecb"), "countback", countback(a, r),
                "sshow_wmse_ORIGEM", r.optString("sshow_wmse"), "sshow_wmse_DESTINO", r.optString("sshow_wmse_DESTINO"),
                "snome_uni", a.nomeUnidade(r.optString("cod_wms")), "snome_wms", a.nomeArmazem(r.optString("cod_wms")));
        JSONObject resposta = Resposta.ok("", new JSONArray().put(d));
        return Resposta.put(resposta, "movimento", separado(r) ? "1" : "0");
    }

    /** The item to take (label, product, package) with its quantity still to move. */
    private static JSONObject itemRessuprimento(Armazem a, JSONObject r, String dquant) {
        JSONObject etq = a.etiqueta(r.optString("etiqueta"));
        JSONObject prod = a.produto(etq.optString("cod_prod"));
        JSONObject emb = a.embalagem(etq.optString("cod_prodemb"));
        JSONObject item = Resposta.campos(prod, "cod_prod", "scod_for_prod", "snome_prod", "sdescshort_prod",
                "sdispensacao_prod", "snome_um");
        for (String k : new String[]{"cod_prodfab", "slote_wepd", "sserie_wapd", "spatrimonio_wepd",
                "dtfabricacao_wapd", "dtvalidade_wapd"}) {
            Resposta.put(item, k, etq.optString(k));
        }
        Resposta.put(item, "snome_prodemb", emb.optString("snome_prodemb"));
        Resposta.put(item, "demb_out_wepd", emb.optString("demb_out_wepd"));
        Resposta.put(item, "demb_sec", emb.optString("demb_sec"));
        Resposta.put(item, "snome_wcli", a.nomeCliente(r.optString("cod_wcli")));
        Resposta.put(item, "dquant_wepd", dquant);
        Resposta.put(item, "countback", countback(a, r));
        Resposta.put(item, "cod_wecb", r.optString("cod_wecb"));
        Resposta.put(item, "bpicking_caixa", r.optString("bpicking_caixa"));
        return item;
    }

    /** Origin position check (cod_wmc, sshow_wmse_ORIGEM); data[0] = the item to take. */
    static JSONObject validaMovimentoPosicao(Armazem a, Pedido p) {
        JSONObject r = ressuprimentoDoUsuario(a, p);
        String origem = p.obrigatorio("sshow_wmse_ORIGEM");
        if (!Resposta.mesmoRotulo(origem, r.optString("sshow_wmse"))) {
            throw new Resposta.Falha("Posição " + origem + " não é a origem do ressuprimento ("
                    + r.optString("sshow_wmse") + ")!");
        }
        String dquant = separado(r) ? r.optString("dquant_transito") : r.optString("dquant_wepd");
        return Resposta.ok("", new JSONArray().put(itemRessuprimento(a, r, dquant)));
    }

    /**
     * Takes the stock from the origin (cod_wmc, etiqueta, sshow_wmse, dquant_wepd in units): it is
     * then in transit to the destination. countback "1" while the origin is still to be counted
     * (contagem_countback_movimento, in Separar, compares the count with what is left there).
     */
    static JSONObject validaMovimentoPosicaoEtiqueta(Armazem a, Pedido p) {
        JSONObject r = ressuprimentoDoUsuario(a, p);
        if (separado(r)) throw new Resposta.Falha("Ressuprimento " + r.optString("cod_wmc") + " já foi separado!");
        String etiqueta = p.obrigatorio("etiqueta");
        if (!Resposta.mesmoRotulo(etiqueta, r.optString("etiqueta"))) {
            throw new Resposta.Falha("Etiqueta " + etiqueta + " não é a do ressuprimento " + r.optString("cod_wmc") + "!");
        }
        if (!Resposta.mesmoRotulo(p.obrigatorio("sshow_wmse"), r.optString("sshow_wmse"))) {
            throw new Resposta.Falha("Posição " + p.param("sshow_wmse") + " não é a origem do ressuprimento!");
        }
        long qtd = quantidade(p.obrigatorio("dquant_wepd"));
        if (qtd != quantidade(r.optString("dquant_wepd"))) {
            throw new Resposta.Falha("Quantidade " + qtd + " diferente da pedida (" + r.optString("dquant_wepd") + ")!");
        }
        retirar(a, r.optString("cod_wms"), r.optString("sshow_wmse"), r.optString("etiqueta"), qtd);
        Resposta.put(r, "status", "SEPARADO");
        Resposta.put(r, "dquant_transito", String.valueOf(qtd));
        return Resposta.ok("", new JSONArray().put(itemRessuprimento(a, r, String.valueOf(qtd))));
    }

    /**
     * Deposits at the destination (cod_wmc, sshow_wmse_DESTINO, dquant_wepd in units). Reply
     * data[0].ressuprimento "1" while some is left in transit, "0" when the replenishment ends.
     */
    static JSONObject validaMovimentoPosicaoFinal(Armazem a, Pedido p) {
        JSONObject r = ressuprimentoDoUsuario(a, p);
        if (!separado(r)) throw new Resposta.Falha("Ressuprimento " + r.optString("cod_wmc") + " ainda não foi separado!");
        String destino = p.obrigatorio("sshow_wmse_DESTINO");
        if (!Resposta.mesmoRotulo(destino, r.optString("sshow_wmse_DESTINO"))) {
            throw new Resposta.Falha("Posição " + destino + " não é o destino do ressuprimento ("
                    + r.optString("sshow_wmse_DESTINO") + ")!");
        }
        long qtd = quantidade(p.obrigatorio("dquant_wepd"));
        long transito = quantidade(r.optString("dquant_transito"));
        if (qtd <= 0 || qtd > transito) {
            throw new Resposta.Falha("Quantidade " + qtd + " inválida, a depositar: " + transito + "!");
        }
        depositar(a, r.optString("cod_wms"), r.optString("sshow_wmse_DESTINO"), a.etiqueta(r.optString("etiqueta")), qtd);
        transito -= qtd;
        Resposta.put(r, "dquant_transito", String.valueOf(transito));
        JSONObject item = itemRessuprimento(a, r, String.valueOf(transito));
        Resposta.put(item, "ressuprimento", transito > 0 ? "1" : "0");
        Resposta.put(item, "sshow_wmse_DESTINO", r.optString("sshow_wmse_DESTINO"));
        if (transito == 0) {
            Resposta.put(r, "status", "FINALIZADO");
            a.limparPendencia(p.login(), "2");
        }
        return Resposta.ok("", new JSONArray().put(item));
    }

    // ---- external replenishment ------------------------------------------------------------

    /** An order to the company scnpj_emp for the products {"produtos":[{"cod_prod":...}]}. */
    static JSONObject movimentacaoReposicao(Armazem a, Pedido p) throws Exception {
        String cnpj = p.obrigatorio("scnpj_emp");
        JSONObject emp = a.acha("empresas", "scnpj_emp", cnpj);
        if (emp == null) throw new Resposta.Falha("Destinatário " + cnpj + " não encontrado!");
        JSONArray lidos;
        try {
            lidos = new JSONObject(p.obrigatorio("produtos")).getJSONArray("produtos");
        } catch (org.json.JSONException e) {
            throw new Resposta.Falha("Lista de produtos inválida!");
        }
        if (lidos.length() == 0) throw new Resposta.Falha("Nenhum produto informado!");
        JSONArray produtos = new JSONArray();
        for (int i = 0; i < lidos.length(); i++) {
            String codigo = lidos.getJSONObject(i).optString("cod_prod");
            JSONObject prod = a.produto(codigo);
            if (prod == null) prod = a.acha("produtos", "scod_for_prod", codigo);
            if (prod == null) throw new Resposta.Falha("Produto " + codigo + " não encontrado!");
            produtos.put(prod.optString("cod_prod"));
        }
        String cod = a.novoCodigo("reposicao");
        a.adiciona("reposicoes", Resposta.item("cod_reposicao", cod, "scnpj_emp", emp.optString("scnpj_emp"),
                "login", p.login(), "produtos", produtos, "status", "ABERTA"));
        return Resposta.ok("Pedido de reposição " + cod + " criado para " + emp.optString("snome_emp") + "!");
    }

    // ---- forklift ------------------------------------------------------------------------------

    /** Open forklift orders, optionally only those whose position has sshow_wmse in it. */
    static JSONObject listarOrdensEmpilhadeira(Armazem a, Pedido p) {
        String filtro = p.param("sshow_wmse").trim();
        List<JSONObject> d = new ArrayList<>();
        for (JSONObject o : a.filtra("empilhadeira", "status", "ABERTA")) {
            if (!filtroPosicao(filtro, o.optString("sshow_wmse"))) continue;
            d.add(Resposta.item("id", o.optString("id"), "sshow_wmse", o.optString("sshow_wmse"),
                    "ordem", o.optString("ordem"), "armazem", a.nomeArmazem(o.optString("cod_wms")),
                    "cliente", a.nomeCliente(o.optString("cod_wcli"))));
        }
        return Resposta.dados(d);
    }

    static JSONObject finalizarOrdemEmpilhadeira(Armazem a, Pedido p) {
        String id = p.obrigatorio("id");
        JSONObject o = a.acha("empilhadeira", "id", id);
        if (o == null) throw new Resposta.Falha("Ordem " + id + " não encontrada!");
        if (!o.optString("status").equals("ABERTA")) throw new Resposta.Falha("Ordem " + id + " já foi finalizada!");
        Resposta.put(o, "status", "FINALIZADA");
        Resposta.put(o, "login", p.login());
        return Resposta.ok("Ordem " + id + " finalizada!");
    }

    // ---- releases (LiberarMovimentacao) -------------------------------------------------------

    /** Clears the pending work of whoever has it with acao and an entry of data with campo = valor. */
    private static void limparPendencias(Armazem a, String acao, String campo, String valor) {
        List<String> logins = new ArrayList<>();
        for (java.util.Iterator<String> it = a.objeto("pendencias").keys(); it.hasNext(); ) logins.add(it.next());
        for (String login : logins) {
            JSONObject pend = a.pendencia(login);
            if (pend == null || !pend.optString("acao").equals(acao)) continue;
            JSONArray d = pend.optJSONArray("data");
            for (int i = 0; d != null && i < d.length(); i++) {
                JSONObject item = d.optJSONObject(i);
                if (item != null && Resposta.igual(item.optString(campo), valor)) {
                    a.limparPendencia(login);
                    break;
                }
            }
        }
    }

    /**
     * Releases a replenishment held by a user (cod_wmc), who loses it as pending work; one already
     * picked keeps its stock in transit for whoever opens it next. A code of an unconfirmed
     * movement cancels it.
     */
    static JSONObject liberarMovimento(Armazem a, Pedido p) {
        String cod = p.obrigatorio("cod_wmc");
        JSONObject r = a.acha("ressuprimentos", "cod_wmc", cod);
        if (r != null) {
            if (r.optString("status").equals("FINALIZADO")) throw new Resposta.Falha("Ressuprimento " + cod + " já foi finalizado!");
            if (r.optString("login").isEmpty()) throw new Resposta.Falha("Ressuprimento " + cod + " não está bloqueado!");
            Resposta.put(r, "login", "");
            if (r.optString("status").equals("EM_ANDAMENTO")) Resposta.put(r, "status", "LIVRE");
            limparPendencias(a, "2", "cod_wmc", r.optString("cod_wmc"));
            return Resposta.ok("Ressuprimento " + cod + " liberado!");
        }
        JSONObject mv = a.acha("movimentacoes", "movimentar", cod);
        if (mv == null || !mv.optString("status").equals("PENDENTE")) {
            throw new Resposta.Falha("Movimentação " + cod + " não encontrada!");
        }
        Resposta.put(mv, "status", "CANCELADA");
        limparPendencias(a, "1", "movimentar", mv.optString("movimentar"));
        return Resposta.ok("Movimentação " + cod + " liberada!");
    }

    /** A user by the operator code typed (his login; RemovePosAmb stars its first letter). */
    private static JSONObject operador(Armazem a, String cod_usr) {
        JSONObject u = a.achaRotulo("usuarios", "login", cod_usr);
        if (u == null) throw new Resposta.Falha("Operador " + cod_usr + " não encontrado!");
        return u;
    }

    /** Frees a wSaída (cod_we) held in picking at one of its positions (sshow_wmse). */
    static JSONObject liberaPicking(Armazem a, Pedido p) {
        String cod_we = p.obrigatorio("cod_we");
        String posicao = p.obrigatorio("sshow_wmse");
        JSONObject s = a.exigirSeparacao(cod_we);
        boolean naSaida = false;
        for (JSONObject it : Armazem.itens(s, "itens")) naSaida |= Resposta.mesmoRotulo(posicao, it.optString("sshow_wmse"));
        if (!naSaida) throw new Resposta.Falha("Posição " + posicao + " não pertence à wSaída " + cod_we + "!");
        if (s.optString("login").isEmpty()) throw new Resposta.Falha("wSaída " + cod_we + " não está bloqueada!");
        String login = s.optString("login");
        Resposta.put(s, "login", "");
        return Resposta.ok("wSaída " + cod_we + " liberada (estava com " + login + ")!");
    }

    /** Frees a derrubada (derrubada_we) from the operator (cod_usr) who holds it. */
    static JSONObject liberaDerrubada(Armazem a, Pedido p) {
        String id = p.obrigatorio("derrubada_we");
        JSONObject u = operador(a, p.obrigatorio("cod_usr"));
        JSONObject dr = a.exigirDerrubada(id);
        if (!Resposta.igual(dr.optString("login"), u.optString("login"))) {
            throw new Resposta.Falha("Derrubada " + id + " não está com o operador " + u.optString("login") + "!");
        }
        Resposta.put(dr, "login", "");
        Resposta.put(dr, "prod_atual", "");
        return Resposta.ok("Derrubada " + id + " liberada!");
    }

    /** Frees the inventory positions that the operator (cod_usr) holds; their counts stay. */
    static JSONObject liberaUsuarioPosicao(Armazem a, Pedido p) {
        JSONObject u = operador(a, p.obrigatorio("cod_usr"));
        int n = 0;
        for (JSONObject inv : a.filtra("inventarios", null, null)) {
            for (JSONObject pos : Armazem.itens(inv, "posicoes")) {
                if (Resposta.igual(pos.optString("usuario"), u.optString("login"))) {
                    Resposta.put(pos, "usuario", "");
                    n++;
                }
            }
        }
        if (n == 0) throw new Resposta.Falha("Operador " + u.optString("login") + " não tem posição de inventário reservada!");
        return Resposta.ok(n + " posição(ões) de inventário liberada(s) do operador " + u.optString("login") + "!");
    }
}
