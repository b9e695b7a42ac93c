// Stand-in for the warehouse-management server (the real one cannot be had): the endpoints of
// the app's separar (picking) screens and the count-back endpoints, answered from the live
// warehouse state.
package servidor;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sections (dados/armazem-separar.json):
 * <ul>
 * <li>"separacoes": wSaídas {cod_we, nnumero_ped, cod_wcli, tipo PEDIDO|VAREJO|DERRUBADA,
 * bvarejo_picking, obs_saida, login (who holds it; "" = free), itens}. An item is {seq, cod_wms,
 * sshow_wmse, etiqueta, dquant_wepd, dseparado, ddivergencia, countback}, quantities in base
 * units; what is still missing is dquant_wepd - dseparado - ddivergencia. The positions of a
 * wSaída are its items' distinct positions in seq order; seq_pos is the 1-based index.</li>
 * <li>"derrubadas": {derrubada_id, cod_wcli, cod_wms, wsaidas[], login, prod_atual, itens} with
 * the same items plus cod_prod; a product's positions are numbered among that product's
 * items.</li>
 * <li>"caixas" (shared with conferir): {numero_caixa, situacao LIVRE|EM_USO}; a box opened
 * for picking also has cod_we, login, aberta "1" (until lacrar_caixa), lacre, obs, itens.</li>
 * <li>"countbacks": {cod_wecb, tipo picking|derrubada|varejo|movimenta, login, cod_wms,
 * sshow_wmse, cod_prod, [cod_we | derrubada_we], status PENDENTE|FINALIZADO, tentativas}. The
 * expected count is its dquant_wepd when it has one (movimentar writes it), else the product's
 * stock at the position; the first wrong count asks for a
 * recount ("1"), the next ones for an auditor ("2"); a count given with an auditor is taken.
 * Other areas open one with {@link #abrirCountBack}.</li>
 * </ul>
 * Picking a finished item whose countback is "1" opens a count-back and sets the user's
 * pendência (acao 3 separação, 4 derrubada, 5 varejo); accepting the count clears it. A pick on
 * a wSaída or derrubada that the user no longer holds answers codigoRetorno ABORTAR.
 */
final class Separar {
    private Separar() { }

    static void registrar(Map<String, Endpoint> m) {
        m.put("listar_pickings_livres", (a, p) -> listarLivres(a, p, "PEDIDO"));
        m.put("separacao_produtos", Separar::separacaoProdutos);
        m.put("picking_separa_posicao", Separar::pickingSeparaPosicao);
        m.put("picking_separa_posicao_produto", Separar::pickingSeparaPosicaoProduto);
        m.put("desconecta_picking", Separar::desconecta);
        m.put("tem_caixa", Separar::temCaixa);
        m.put("criar_numero_caixa", Separar::criarNumeroCaixa);
        m.put("criar_caixa", Separar::criarCaixa);
        m.put("lacrar_caixa", Separar::lacrarCaixa);
        m.put("motivos_de_unpicking", (a, p) -> Resposta.dados(a.filtra("motivos_unpicking", null, null)));
        m.put("listar_derrubadas_livres", Separar::listarDerrubadas);
        m.put("derrubada", Separar::derrubada);
        m.put("derrubada_produto", Separar::derrubadaProduto);
        m.put("derrubada_detalhes", Separar::derrubadaDetalhes);
        m.put("getnextpos", Separar::getNextPos);
        m.put("picking_separa_posicao_produto_derrubada", Separar::pickingDerrubada);
        m.put("clearprod", Separar::clearProd);
        m.put("listar_varejos_livres", (a, p) -> listarLivres(a, p, "VAREJO"));
        m.put("separacao_varejo", Separar::separacaoVarejo);
        m.put("picking_varejo_posicao", Separar::pickingVarejoPosicao);
        m.put("picking_varejo_posicao_produto", Separar::pickingVarejoProduto);
        m.put("desconecta_picking_varejo", Separar::desconecta);
        Endpoint contagem = (a, p) -> contar(a, p, countback(a, p.obrigatorio("cod_wecb")));
        m.put("contagem_countback", contagem);
        m.put("contagem_countback_movimento", contagem);
        m.put("contagem_countback_varejo", contagem);
        m.put("contagem_countback_derrubada", Separar::contagemDerrubada);
        m.put("valida_auditor", Separar::validaAuditor);
    }

    // ---- separação (wSaída) ----------------------------------------------------------------

    /** Free wSaídas of a tipo that still miss something (also those the user holds). */
    static JSONObject listarLivres(Armazem a, Pedido p, String tipo) {
        List<JSONObject> d = new ArrayList<>();
        for (JSONObject s : a.filtra("separacoes", "tipo", tipo)) {
            if (pendentes(s, null, null).isEmpty() || !livre(s, p)) continue;
            d.add(Resposta.item("cod_we", s.optString("cod_we"), "bvarejo_picking", s.optString("bvarejo_picking"),
                    "snome_wcli", a.nomeCliente(s.optString("cod_wcli")),
                    "nnumero_ped", s.optString("nnumero_ped"), "picado", picado(s)));
        }
        return Resposta.dados(d);
    }

    /**
     * Takes the wSaída for the user and points at its next position missing something: after
     * seq_pos when sent (wrapping round), else the first. A wSaída of a derrubada answers status
     * DERRUBADA; a VAREJO one is refused here.
     */
    static JSONObject separacaoProdutos(Armazem a, Pedido p) {
        JSONObject s = a.exigirSeparacao(p.obrigatorio("cod_we"));
        if (s.optString("tipo").equals("VAREJO")) {
            throw new Resposta.Falha("wSaída " + s.optString("cod_we") + " é de VAREJO!");
        }
        JSONObject r = posicaoDaSeparacao(a, p, s);
        if (s.optString("tipo").equals("DERRUBADA")) Resposta.put(r, "status", "DERRUBADA");
        JSONObject d = r.optJSONArray("data").optJSONObject(0);
        Resposta.put(d, "bvarejo_picking", s.optString("bvarejo_picking"));
        Resposta.put(d, "obs_saida", s.optString("obs_saida"));
        JSONObject cx = caixaAberta(a, p.login(), s.optString("cod_we"));
        Resposta.put(d, "numero_caixa", cx == null ? "" : cx.optString("numero_caixa"));
        return r;
    }

    /** The scanned position must be the one pointed at; answers its next item (after seq). */
    static JSONObject pickingSeparaPosicao(Armazem a, Pedido p) {
        JSONObject s = daSeparacao(a, p, p.obrigatorio("cod_we"));
        String pos = p.obrigatorio("sshow_wmse");
        List<String[]> posicoes = posicoes(s, null);
        int atual = s.optInt("seq_pos_atual", 0);
        if (atual < 1 || atual > posicoes.size() || !Resposta.mesmoRotulo(pos, posicoes.get(atual - 1)[1])) {
            throw new Resposta.Falha("Posição " + pos + " não é a posição indicada!");
        }
        return proximoItem(a, s, pendentes(s, posicoes.get(atual - 1)[1], null), p.param("seq"));
    }

    static JSONObject pickingSeparaPosicaoProduto(Armazem a, Pedido p) {
        JSONObject s = a.exigirSeparacao(p.obrigatorio("cod_we"));
        if (!p.login().equals(s.optString("login"))) return abortar(s.optString("cod_we"));
        String pos = p.obrigatorio("sshow_wmse");
        JSONObject item = itemDaEtiqueta(a, pendentes(s, pos, null), p.obrigatorio("etiqueta"));
        JSONObject cx = null;
        if (s.optString("bvarejo_picking").equals("1")) {
            cx = caixaAberta(a, p.login(), s.optString("cod_we"));
            if (cx == null || !Resposta.igual(cx.optString("numero_caixa"), p.param("numero_caixa"))) {
                throw new Resposta.Falha("Caixa " + p.param("numero_caixa") + " não está aberta para a wSaída "
                        + s.optString("cod_we") + "!");
            }
        }
        int qtd = separar(a, p, item);
        if (cx != null && qtd > 0) {
            cx.optJSONArray("itens").put(Resposta.item("etiqueta", item.optString("etiqueta"), "dquant_wepd", qtd));
        }
        String picking = pendentes(s, null, null).isEmpty() ? "2" : pendentes(s, pos, null).isEmpty() ? "0" : "1";
        return resultado(a, p, item, picking, "3", "picking", "cod_we", s.optString("cod_we"));
    }

    /** Releases the wSaída if the user holds it (any answer closes the screen). */
    static JSONObject desconecta(Armazem a, Pedido p) {
        JSONObject s = a.acha("separacoes", "cod_we", p.param("cod_we"));
        if (s == null || !p.login().equals(s.optString("login"))) return Resposta.ok("Nada a desconectar");
        Resposta.put(s, "login", "");
        return Resposta.ok("wSaída " + s.optString("cod_we") + " liberada");
    }

    // ---- caixas ----------------------------------------------------------------------------

    /** The user's open box, in data as an object (empty number = none). */
    static JSONObject temCaixa(Armazem a, Pedido p) {
        JSONObject cx = caixaAberta(a, p.login(), null);
        JSONObject r = Resposta.ok(cx == null ? "Nenhuma caixa aberta" : "Caixa aberta");
        return Resposta.put(r, "data", Resposta.item("numero_caixa", cx == null ? "" : cx.optString("numero_caixa")));
    }

    /** Opens a new box with a new number for the wSaída the user holds; the number is the message. */
    static JSONObject criarNumeroCaixa(Armazem a, Pedido p) {
        JSONObject s = daSeparacao(a, p, p.obrigatorio("cod_we"));
        String n;
        do {
            n = a.novoCodigo("caixa_picking");
        } while (a.acha("caixas", "numero_caixa", n) != null);
        abrirCaixa(a.adiciona("caixas", Resposta.item("numero_caixa", n)), p, s);
        return Resposta.ok(n);
    }

    /** Opens a free registered box for the wSaída the user holds. */
    static JSONObject criarCaixa(Armazem a, Pedido p) {
        String n = p.obrigatorio("numero_caixa");
        JSONObject s = a.acha("separacoes", "login", p.login());
        if (s == null) throw new Resposta.Falha("Nenhuma wSaída em separação!");
        JSONObject cx = a.acha("caixas", "numero_caixa", n);
        if (cx == null) throw new Resposta.Falha("Caixa " + n + " não cadastrada!");
        if (!cx.optString("situacao").equals("LIVRE")) throw new Resposta.Falha("Caixa " + n + " já está em uso!");
        abrirCaixa(cx, p, s);
        return Resposta.ok("Caixa " + n + " aberta");
    }

    static JSONObject lacrarCaixa(Armazem a, Pedido p) {
        String n = p.obrigatorio("numero_caixa");
        JSONObject cx = null;
        for (JSONObject c : a.filtra("caixas", "numero_caixa", n)) {
            if (c.optString("aberta").equals("1") && p.login().equals(c.optString("login"))) cx = c;
        }
        if (cx == null) throw new Resposta.Falha("Caixa " + n + " não está aberta!");
        Resposta.put(cx, "lacre", p.obrigatorio("numero_lacre"));
        Resposta.put(cx, "obs", p.param("obs"));
        Resposta.put(cx, "aberta", "0");
        return Resposta.ok("Caixa " + n + " lacrada");
    }

    private static void abrirCaixa(JSONObject cx, Pedido p, JSONObject s) {
        Resposta.put(cx, "situacao", "EM_USO");
        Resposta.put(cx, "cod_we", s.optString("cod_we"));
        Resposta.put(cx, "login", p.login());
        Resposta.put(cx, "aberta", "1");
        Resposta.put(cx, "itens", new JSONArray());
    }

    /** The box the user has open (for cod_we when given), or null. */
    private static JSONObject caixaAberta(Armazem a, String login, String codWe) {
        for (JSONObject cx : a.filtra("caixas", "login", login)) {
            if (cx.optString("aberta").equals("1") && (codWe == null || Resposta.igual(cx.optString("cod_we"), codWe))) {
                return cx;
            }
        }
        return null;
    }

    // ---- derrubada -------------------------------------------------------------------------

    static JSONObject listarDerrubadas(Armazem a, Pedido p) {
        List<JSONObject> d = new ArrayList<>();
        for (JSONObject dr : a.filtra("derrubadas", null, null)) {
            if (pendentes(dr, null, null).isEmpty() || !livre(dr, p)) continue;
            JSONArray ws = dr.optJSONArray("wsaidas");
            d.add(Resposta.item("derrubada_id", dr.optString("derrubada_id"),
                    "cliente", a.nomeCliente(dr.optString("cod_wcli")),
                    "unidade", a.nomeUnidade(dr.optString("cod_wms")), "armazem", a.nomeArmazem(dr.optString("cod_wms")),
                    "qtd_wsaidas", ws == null ? 0 : ws.length()));
        }
        return Resposta.dados(d);
    }

    /** Takes the derrubada for the user; answers its products still missing something. */
    static JSONObject derrubada(Armazem a, Pedido p) {
        JSONObject dr = derrubadaLivre(a, p, p.obrigatorio("derrubada_we"));
        List<JSONObject> d = new ArrayList<>();
        List<String> vistos = new ArrayList<>();
        for (JSONObject it : pendentes(dr, null, null)) {
            JSONObject prod = produtoDoItem(a, it);
            if (vistos.contains(prod.optString("cod_prod"))) continue;
            vistos.add(prod.optString("cod_prod"));
            d.add(Resposta.campos(prod, "cod_prod", "scod_for_prod", "snome_prod", "snome_um", "sdescshort_prod"));
        }
        if (d.isEmpty()) throw new Resposta.Falha("Derrubada " + dr.optString("derrubada_id") + " já concluída!");
        Resposta.put(dr, "login", p.login());
        return Resposta.dados(d);
    }

    /** The first position of the product still missing something. */
    static JSONObject derrubadaProduto(Armazem a, Pedido p) {
        JSONObject dr = daDerrubada(a, p, p.obrigatorio("derrubada_we"));
        String prod = p.obrigatorio("cod_prod");
        List<String[]> posicoes = posicoes(dr, prod);
        if (posicoes.isEmpty()) {
            throw new Resposta.Falha("Produto " + prod + " não pertence à derrubada " + dr.optString("derrubada_id") + "!");
        }
        JSONObject r = posicaoDoProduto(a, dr, prod, 0);
        if (r == null) throw new Resposta.Falha("Produto " + prod + " já separado nesta derrubada!");
        Resposta.put(dr, "prod_atual", prod);
        return r;
    }

    /** The product's next item (after seq) at the scanned position; ND when none is left. */
    static JSONObject derrubadaDetalhes(Armazem a, Pedido p) {
        JSONObject dr = daDerrubada(a, p, p.obrigatorio("derrubada_we"));
        String prod = p.obrigatorio("cod_prod");
        String pos = p.obrigatorio("sshow_wmse");
        String[] achada = null;
        for (String[] w : posicoes(dr, prod)) if (Resposta.mesmoRotulo(pos, w[1])) achada = w;
        if (achada == null) throw new Resposta.Falha("Posição " + pos + " não pertence ao produto " + prod + "!");
        int seq = inteiro(p.param("seq"));
        for (JSONObject it : pendentes(dr, achada[1], prod)) {
            if (inteiro(it.optString("seq")) <= seq) continue;
            JSONObject r = Resposta.ok("", new JSONArray().put(itemPicking(a, dr, it)));
            return Resposta.put(r, "seq", it.optString("seq"));
        }
        return Resposta.status("ND", "Nada a separar do produto " + prod + " na posição " + pos);
    }

    /** The product's next position (after seq_pos) still missing something; NOK when none. */
    static JSONObject getNextPos(Armazem a, Pedido p) {
        JSONObject dr = daDerrubada(a, p, p.obrigatorio("derrubada_we"));
        String prod = p.obrigatorio("cod_prod");
        JSONObject r = posicaoDoProduto(a, dr, prod, inteiro(p.param("seq_pos")));
        if (r == null) throw new Resposta.Falha("Não há próxima posição para o produto " + prod + "!");
        return r;
    }

    static JSONObject pickingDerrubada(Armazem a, Pedido p) {
        String id = p.obrigatorio("derrubada_we");
        JSONObject dr = a.exigirDerrubada(id);
        if (!p.login().equals(dr.optString("login"))) return abortar(id);
        String pos = p.obrigatorio("sshow_wmse");
        String prod = p.obrigatorio("cod_prod");
        JSONObject item = itemDaEtiqueta(a, pendentes(dr, pos, prod), p.obrigatorio("etiqueta"));
        separar(a, p, item);
        String picking = pendentes(dr, null, prod).isEmpty() ? "2" : pendentes(dr, pos, prod).isEmpty() ? "0" : "1";
        return resultado(a, p, item, picking, "4", "derrubada", "derrubada_we", id);
    }

    /** Releases the product the user was picking (any answer closes the screen). */
    static JSONObject clearProd(Armazem a, Pedido p) {
        JSONObject dr = a.acha("derrubadas", "derrubada_id", p.param("derrubada_we"));
        if (dr != null && p.login().equals(dr.optString("login"))) Resposta.put(dr, "prod_atual", "");
        return Resposta.ok("Produto liberado");
    }

    // ---- varejo ----------------------------------------------------------------------------

    /** Like separacao_produtos for VAREJO wSaídas; others answer status PEDIDO or DERRUBADA. */
    static JSONObject separacaoVarejo(Armazem a, Pedido p) {
        JSONObject s = a.exigirSeparacao(p.obrigatorio("cod_we"));
        String tipo = s.optString("tipo");
        if (!tipo.equals("VAREJO")) {
            return Resposta.status(tipo.equals("DERRUBADA") ? "DERRUBADA" : "PEDIDO",
                    "wSaída " + s.optString("cod_we") + " não é de VAREJO");
        }
        return posicaoDaSeparacao(a, p, s);
    }

    /** The next item (after seq) at position seq_pos of the wSaída the user holds; NP when none. */
    static JSONObject pickingVarejoPosicao(Armazem a, Pedido p) {
        JSONObject s = daSeparacao(a, p, p.obrigatorio("cod_we"));
        List<String[]> posicoes = posicoes(s, null);
        int sp = inteiro(p.param("seq_pos"));
        if (sp < 1 || sp > posicoes.size()) throw new Resposta.Falha("Posição " + sp + " inválida!");
        return proximoItem(a, s, pendentes(s, posicoes.get(sp - 1)[1], null), p.param("seq"));
    }

    static JSONObject pickingVarejoProduto(Armazem a, Pedido p) {
        JSONObject s = daSeparacao(a, p, p.obrigatorio("cod_we"));
        JSONObject item = null;
        for (JSONObject it : pendentes(s, null, null)) if (Resposta.igual(it.optString("seq"), p.param("seq"))) item = it;
        if (item == null) throw new Resposta.Falha("Item " + p.param("seq") + " não está pendente!");
        itemDaEtiqueta(a, java.util.Collections.singletonList(item), p.obrigatorio("etiqueta"));
        if (!p.param("diverg").equals("1")) Resposta.put(item, "volume", p.obrigatorio("volume"));
        separar(a, p, item);
        String pos = item.optString("sshow_wmse");
        String picking = pendentes(s, null, null).isEmpty() ? "2" : pendentes(s, pos, null).isEmpty() ? "0" : "1";
        return resultado(a, p, item, picking, "5", "varejo", "cod_we", s.optString("cod_we"));
    }

    // ---- countback -------------------------------------------------------------------------

    /**
     * Opens a count-back of cod_prod at the position for login (tipo picking, derrubada, varejo or
     * movimenta) and returns its cod_wecb; for other areas too.
     */
    static String abrirCountBack(Armazem a, String tipo, String login, String codWms, String posicao, String codProd) {
        String cod = a.novoCodigo("cod_wecb");
        a.adiciona("countbacks", Resposta.item("cod_wecb", cod, "tipo", tipo, "login", login, "cod_wms", codWms,
                "sshow_wmse", posicao, "cod_prod", codProd, "status", "PENDENTE", "tentativas", "0"));
        return cod;
    }

    /** The newest open count-back of the product at the position of the derrubada. */
    static JSONObject contagemDerrubada(Armazem a, Pedido p) {
        String id = p.obrigatorio("derrubada_we");
        String prod = p.obrigatorio("cod_prod");
        String pos = p.obrigatorio("sshow_wmse");
        JSONObject achado = null;
        for (JSONObject cb : a.filtra("countbacks", "derrubada_we", id)) {
            if (cb.optString("status").equals("PENDENTE") && Resposta.igual(cb.optString("cod_prod"), prod)
                    && Resposta.mesmoRotulo(pos, cb.optString("sshow_wmse"))) achado = cb;
        }
        if (achado == null) throw new Resposta.Falha("Nenhum CountBack aberto do produto " + prod + " na posição " + pos + "!");
        return contar(a, p, achado);
    }

    /**
     * Compares dcount (absent = 0) with the stock of the product at the position: equal, or an
     * auditor named, closes it ("0"); the first difference asks for a recount ("1"), later ones
     * for an auditor ("2").
     */
    static JSONObject contar(Armazem a, Pedido p, JSONObject cb) {
        if (!cb.optString("status").equals("PENDENTE")) {
            throw new Resposta.Falha("CountBack " + cb.optString("cod_wecb") + " já finalizado!");
        }
        BigDecimal contado;
        try {
            contado = new BigDecimal(p.param("dcount", "0").trim());
        } catch (NumberFormatException e) {
            throw new Resposta.Falha("Contagem " + p.param("dcount") + " inválida!");
        }
        String auditor = p.param("auditor").trim();
        if (!auditor.isEmpty() && !auditor(a.usuario(auditor))) {
            throw new Resposta.Falha("Auditor " + auditor + " inválido!");
        }
        String r = "0";
        if (auditor.isEmpty() && contado.compareTo(saldo(a, cb)) != 0) {
            int t = inteiro(cb.optString("tentativas")) + 1;
            Resposta.put(cb, "tentativas", t);
            r = t == 1 ? "1" : "2";
        } else {
            Resposta.put(cb, "status", "FINALIZADO");
            Resposta.put(cb, "dcount", contado.stripTrailingZeros().toPlainString());
            Resposta.put(cb, "auditor", auditor);
            JSONObject pend = a.pendencia(cb.optString("login"));
            JSONArray d = pend == null ? null : pend.optJSONArray("data");
            if (d != null && d.length() > 0 && Resposta.igual(d.optJSONObject(0).optString("cod_wecb"), cb.optString("cod_wecb"))) {
                a.limparPendencia(cb.optString("login"));
            }
        }
        String msg = r.equals("0") ? "CountBack conferido" : r.equals("1") ? "Divergência: recontar" : "Divergência: acionar auditoria";
        return Resposta.ok(msg, new JSONArray().put(Resposta.item("countback", r, "cod_wecb", cb.optString("cod_wecb"))));
    }

    /** Login and password of a user with the auditor role (ACL auditoria_countback). */
    static JSONObject validaAuditor(Armazem a, Pedido p) {
        String login = p.obrigatorio("login");
        JSONObject u = a.usuario(login);
        if (u == null || !u.optString("senha").equals(p.param("senha"))) {
            throw new Resposta.Falha("Login ou senha do auditor inválidos!");
        }
        if (!auditor(u)) throw new Resposta.Falha("Usuário " + login + " não é auditor!");
        return Resposta.put(Resposta.ok("Auditor validado"), "auditor", u.optString("login"));
    }

    private static boolean auditor(JSONObject u) {
        return Armazem.temAcl(u, "auditoria_countback");
    }

    private static JSONObject countback(Armazem a, String cod) {
        JSONObject cb = a.acha("countbacks", "cod_wecb", cod);
        if (cb == null) throw new Resposta.Falha("CountBack " + cod + " não encontrado!");
        return cb;
    }

    /** What the count should be: the count-back's dquant_wepd, else its product's stock at its position. */
    private static BigDecimal saldo(Armazem a, JSONObject cb) {
        if (!cb.optString("dquant_wepd").isEmpty()) return new BigDecimal(cb.optString("dquant_wepd"));
        BigDecimal t = BigDecimal.ZERO;
        for (JSONObject e : a.filtra("estoque", "cod_wms", cb.optString("cod_wms"))) {
            JSONObject etq = a.etiqueta(e.optString("etiqueta"));
            String prod = e.optString("cod_prod", etq == null ? "" : etq.optString("cod_prod"));
            if (Resposta.igual(prod, cb.optString("cod_prod")) && Resposta.mesmoRotulo(e.optString("sshow_wmse"), cb.optString("sshow_wmse"))) {
                t = t.add(new BigDecimal(e.optString("dquant_wepd", "0")));
            }
        }
        return t;
    }

    // ---- common ----------------------------------------------------------------------------

    /** A wSaída the user holds. */
    private static JSONObject daSeparacao(Armazem a, Pedido p, String codWe) {
        JSONObject s = a.exigirSeparacao(codWe);
        if (!p.login().equals(s.optString("login"))) throw new Resposta.Falha("wSaída " + codWe + " não está em separação por você!");
        return s;
    }

    private static JSONObject daDerrubada(Armazem a, Pedido p, String id) {
        JSONObject dr = a.exigirDerrubada(id);
        if (!p.login().equals(dr.optString("login"))) throw new Resposta.Falha("Derrubada " + id + " não está com você!");
        return dr;
    }

    private static JSONObject derrubadaLivre(Armazem a, Pedido p, String id) {
        JSONObject dr = a.exigirDerrubada(id);
        if (!livre(dr, p)) throw new Resposta.Falha("Derrubada " + id + " em uso por " + dr.optString("login") + "!");
        return dr;
    }

    private static boolean livre(JSONObject r, Pedido p) {
        return r.optString("login").isEmpty() || r.optString("login").equals(p.login());
    }

    /** Takes the wSaída and answers its next position (POS), remembered for picking_separa_posicao. */
    private static JSONObject posicaoDaSeparacao(Armazem a, Pedido p, JSONObject s) {
        String cod = s.optString("cod_we");
        if (!livre(s, p)) throw new Resposta.Falha("wSaída " + cod + " em separação por " + s.optString("login") + "!");
        List<String[]> posicoes = posicoes(s, null);
        int depois = inteiro(p.param("seq_pos"));
        int achada = 0;
        for (int i = 0; i < posicoes.size() && achada == 0; i++) {
            if (i + 1 > depois && !pendentes(s, posicoes.get(i)[1], null).isEmpty()) achada = i + 1;
        }
        for (int i = 0; i < posicoes.size() && achada == 0; i++) {
            if (!pendentes(s, posicoes.get(i)[1], null).isEmpty()) achada = i + 1;
        }
        if (achada == 0) throw new Resposta.Falha("wSaída " + cod + " já separada!");
        Resposta.put(s, "login", p.login());
        Resposta.put(s, "seq_pos_atual", achada);
        String[] w = posicoes.get(achada - 1);
        return Resposta.ok("", new JSONArray().put(Resposta.item("seq_pos", achada, "snome_uni", a.nomeUnidade(w[0]),
                "snome_wms", a.nomeArmazem(w[0]), "sshow_wmse", w[1].toUpperCase(), "picado", picado(s))));
    }

    /** POS of the product's first position after index depois still missing something, or null. */
    private static JSONObject posicaoDoProduto(Armazem a, JSONObject dr, String prod, int depois) {
        List<String[]> posicoes = posicoes(dr, prod);
        for (int i = depois; i < posicoes.size(); i++) {
            String[] w = posicoes.get(i);
            if (pendentes(dr, w[1], prod).isEmpty()) continue;
            return Resposta.ok("", new JSONArray().put(Resposta.item("seq_pos", i + 1, "snome_uni", a.nomeUnidade(w[0]),
                    "snome_wms", a.nomeArmazem(w[0]), "sshow_wmse", w[1])));
        }
        return null;
    }

    /** First of the items with seq above the one sent, as a picking list with data[0].seq; else NP. */
    private static JSONObject proximoItem(Armazem a, JSONObject s, List<JSONObject> itens, String seq) {
        for (JSONObject it : itens) {
            if (inteiro(it.optString("seq")) > inteiro(seq)) {
                return Resposta.ok("", new JSONArray().put(itemPicking(a, s, it)));
            }
        }
        return Resposta.status("NP", "Nenhum produto a separar nesta posição");
    }

    /** {cod_wms, sshow_wmse} of the record's items (of one product when prod is given), in order. */
    private static List<String[]> posicoes(JSONObject r, String prod) {
        List<String[]> l = new ArrayList<>();
        List<String> vistas = new ArrayList<>();
        for (JSONObject it : Armazem.itens(r, "itens")) {
            if (prod != null && !Resposta.igual(it.optString("cod_prod"), prod)) continue;
            String k = it.optString("cod_wms") + "|" + it.optString("sshow_wmse");
            if (vistas.contains(k)) continue;
            vistas.add(k);
            l.add(new String[]{it.optString("cod_wms"), it.optString("sshow_wmse")});
        }
        return l;
    }

    /** Items still missing something, at a position and of a product when given. */
    private static List<JSONObject> pendentes(JSONObject r, String pos, String prod) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject it : Armazem.itens(r, "itens")) {
            if (falta(it) <= 0) continue;
            if (pos != null && !Resposta.mesmoRotulo(pos, it.optString("sshow_wmse"))) continue;
            if (prod != null && !Resposta.igual(it.optString("cod_prod"), prod)) continue;
            l.add(it);
        }
        return l;
    }

    private static int falta(JSONObject it) {
        return inteiro(it.optString("dquant_wepd")) - inteiro(it.optString("dseparado")) - inteiro(it.optString("ddivergencia"));
    }

    /** The pending item with this label (as scanned); NOK when none. */
    private static JSONObject itemDaEtiqueta(Armazem a, List<JSONObject> itens, String etiqueta) {
        for (JSONObject it : itens) if (Resposta.mesmoRotulo(etiqueta, it.optString("etiqueta"))) return it;
        throw new Resposta.Falha("Etiqueta " + etiqueta + " não corresponde ao item a separar!");
    }

    /**
     * Registers the pick of one item: diverg "1" writes off what is missing with the motivo;
     * otherwise dquant_wepd (1 up to what is missing) leaves the position's stock of the label.
     * Returns the quantity taken.
     */
    private static int separar(Armazem a, Pedido p, JSONObject item) {
        int falta = falta(item);
        if (p.param("diverg").equals("1")) {
            Resposta.put(item, "ddivergencia", inteiro(item.optString("ddivergencia")) + falta);
            Resposta.put(item, "motivo", p.param("motivo"));
            return 0;
        }
        int qtd;
        try {
            qtd = Integer.parseInt(p.obrigatorio("dquant_wepd"));
        } catch (NumberFormatException e) {
            qtd = 0;
        }
        if (qtd <= 0 || qtd > falta) throw new Resposta.Falha("Quantidade " + p.param("dquant_wepd") + " inválida! Falta " + falta);
        JSONObject est = null;
        for (JSONObject e : a.filtra("estoque", "etiqueta", item.optString("etiqueta"))) {
            if (Resposta.igual(e.optString("cod_wms"), item.optString("cod_wms"))
                    && Resposta.mesmoRotulo(item.optString("sshow_wmse"), e.optString("sshow_wmse"))) est = e;
        }
        if (est == null || inteiro(est.optString("dquant_wepd")) < qtd) {
            throw new Resposta.Falha("Saldo insuficiente da etiqueta " + item.optString("etiqueta") + " na posição!");
        }
        Resposta.put(est, "dquant_wepd", inteiro(est.optString("dquant_wepd")) - qtd);
        Resposta.put(item, "dseparado", inteiro(item.optString("dseparado")) + qtd);
        return qtd;
    }

    /**
     * Reply of a pick: data[0].picking (0 position done, 1 more here, 2 all done) and countback
     * "1" with a new cod_wecb (and the user's pendência acao) when the finished item asks for one.
     */
    private static JSONObject resultado(Armazem a, Pedido p, JSONObject item, String picking, String acao,
                                        String tipo, String chave, String valor) {
        JSONObject d = Resposta.item("picking", picking, "countback", "0", "cod_wecb", "");
        if (falta(item) == 0 && item.optString("countback").equals("1")) {
            JSONObject prod = produtoDoItem(a, item);
            String cod = abrirCountBack(a, tipo, p.login(), item.optString("cod_wms"), item.optString("sshow_wmse"),
                    prod.optString("cod_prod"));
            Resposta.put(countback(a, cod), chave, valor);
            Resposta.put(d, "countback", "1");
            Resposta.put(d, "cod_wecb", cod);
            JSONObject pd = Resposta.item("snome_uni", a.nomeUnidade(item.optString("cod_wms")),
                    "snome_wms", a.nomeArmazem(item.optString("cod_wms")), "sshow_wmse", item.optString("sshow_wmse"),
                    "scod_for_prod", prod.optString("scod_for_prod"), "snome_prod", prod.optString("snome_prod"),
                    "cod_wecb", cod, "cod_prod", prod.optString("cod_prod"), chave, valor);
            a.setPendencia(p.login(), Resposta.item("acao", acao, "data", new JSONArray().put(pd)));
        }
        return Resposta.ok("Separação registrada", new JSONArray().put(d));
    }

    private static JSONObject abortar(String cod) {
        return Resposta.put(Resposta.ok(cod + " foi alterada"), "codigoRetorno", "ABORTAR");
    }

    /** The picking keys the screens read for one item (label, product, package, lot, quantities). */
    private static JSONObject itemPicking(Armazem a, JSONObject r, JSONObject it) {
        JSONObject etq = a.etiqueta(it.optString("etiqueta"));
        JSONObject prod = produtoDoItem(a, it);
        JSONObject emb = etq == null ? null : a.embalagem(etq.optString("cod_prodemb"));
        JSONObject o = Resposta.campos(prod, "cod_prod", "scod_for_prod", "snome_prod", "snome_um", "sdispensacao_prod",
                "sdescshort_prod");
        for (String k : new String[]{"cod_prodfab", "slote_wepd", "sserie_wapd", "spatrimonio_wepd", "dtfabricacao_wapd",
                "dtvalidade_wapd"}) {
            Resposta.put(o, k, etq == null ? "" : etq.optString(k));
        }
        Resposta.put(o, "etiqueta", it.optString("etiqueta"));
        Resposta.put(o, "seq", it.optString("seq"));
        Resposta.put(o, "snome_prodemb", emb == null ? "" : emb.optString("snome_prodemb"));
        Resposta.put(o, "demb_out_wepd", emb == null ? "1" : emb.optString("demb_out_wepd", "1"));
        Resposta.put(o, "demb_sec", emb == null ? "" : emb.optString("demb_sec"));
        Resposta.put(o, "dQuantFalta", falta(it));
        Resposta.put(o, "dquant_wepd", falta(it));
        Resposta.put(o, "snome_wcli", a.nomeCliente(r.optString("cod_wcli")));
        return o;
    }

    /** The product of an item's label. */
    private static JSONObject produtoDoItem(Armazem a, JSONObject it) {
        JSONObject etq = a.etiqueta(it.optString("etiqueta"));
        JSONObject prod = etq == null ? null : a.produto(etq.optString("cod_prod"));
        if (prod == null) throw new Resposta.Falha("Etiqueta " + it.optString("etiqueta") + " sem produto cadastrado!");
        return prod;
    }

    /** Percentage already picked (or written off), e.g. "37.5". */
    private static String picado(JSONObject s) {
        int total = 0;
        int feito = 0;
        for (JSONObject it : Armazem.itens(s, "itens")) {
            total += inteiro(it.optString("dquant_wepd"));
            feito += inteiro(it.optString("dquant_wepd")) - Math.max(falta(it), 0);
        }
        if (total == 0) return "0";
        return BigDecimal.valueOf(feito * 100L).divide(BigDecimal.valueOf(total), 1, RoundingMode.DOWN)
                .stripTrailingZeros().toPlainString();
    }

    private static int inteiro(String v) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
