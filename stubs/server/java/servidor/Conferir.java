// Stand-in for the warehouse-management server (the real one cannot be had): the endpoints of the
// app's checking area (conferir/): inbound receipt check, cyclic shipment check, pallet building,
// picking-box return and the TMS proof of life.
package servidor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Data (dados/armazem-conferir.json): recebimentos (wEntradas: cod_we, cod_wcli, snome_emp,
 * nnumero_nfs, npr_uni, cod_wms, tipo_conferencia, nemb_sec, finalizada "0"/"1", itens
 * [{cod_prod, dquant, dvalorunitario_np}]); conferencias_entrada (saved lines, made here);
 * volumes (a wSaída's volumes: etiqueta, cod_we, volume, embarque = cyclic check code, cod_wcli,
 * cod_prod, dquant_wepd, conferido/nome/dtconferencia of the cyclic check, palete/nome_palete/
 * dt_palete of pallet building); paletes_expedicao (palete, finalizado); caixas (numero_caixa,
 * situacao EM_USO/LIVRE); pacientes (cod_mpac, snome_mpac); provas_de_vida (made here).
 */
final class Conferir {
    private Conferir() { }

    /** Called from screens of another area too; registered here only when that area does not. */
    private static final String[] PARTILHADOS = {"consulta_volume", "excluir_volume_palete",
            "lista_fabricantes", "busca_pacientes"};

    static void registrar(Map<String, Endpoint> m) {
        // receipt
        m.put("listar_confent_livres", Conferir::listarConfentLivres);
        m.put("validacao_we", Conferir::validacaoWe);
        m.put("lista_embalagens", Conferir::listaEmbalagens);
        m.put("confent_gravar_conferencia", Conferir::gravarConferencia);
        m.put("confent_itens_conferidos", Conferir::itensConferidos);
        m.put("confent_detalhes_item", Conferir::detalhesItem);
        m.put("confent_excluir_conferencia", Conferir::excluirConferencia);
        m.put("confent_finalizar_conferencia", Conferir::finalizarConferencia);
        // cyclic check
        m.put("conferencia_volume_ciclica", Conferir::conferenciaCiclica);
        m.put("consulta_itens_we_ciclica", Conferir::itensCiclica);
        m.put("remover_conferencia_volume_ciclica", Conferir::removerCiclica);
        // pallet building
        m.put("montar_palete", Conferir::montarPalete);
        m.put("verifica_mistura_wsaidas_palete_expedicao", Conferir::verificaMistura);
        m.put("consulta_itens_we", Conferir::itensPalete);
        m.put("remover_montar_palete", Conferir::removerMontarPalete);
        m.put("finalizar_montar_palete", Conferir::finalizarPalete);
        // picking box, proof of life
        m.put("retorno_cx_picking", Conferir::retornoCxPicking);
        m.put("tms_prova_de_vida", Conferir::provaDeVida);

        Map<String, Endpoint> partilhados = new LinkedHashMap<>();
        partilhados.put("consulta_volume", Conferir::consultaVolume);
        partilhados.put("excluir_volume_palete", Conferir::excluirVolumePalete);
        partilhados.put("lista_fabricantes", Conferir::listaFabricantes);
        partilhados.put("busca_pacientes", Conferir::buscaPacientes);
        Set<String> deConsultas = Servidor.nomesDe("Consultas");
        for (String n : PARTILHADOS) if (!deConsultas.contains(n)) m.put(n, partilhados.get(n));
    }

    // ---- helpers -------------------------------------------------------------------------

    private static JSONObject produto(Armazem a, String cod_prod) {
        JSONObject pr = a.produto(cod_prod);
        if (pr == null) throw new Resposta.Falha("Produto " + cod_prod + " não cadastrado!");
        return pr;
    }

    private static JSONObject produtoPorCodigo(Armazem a, String scod_for_prod) {
        JSONObject pr = a.acha("produtos", "scod_for_prod", scod_for_prod);
        if (pr == null) throw new Resposta.Falha("Produto " + scod_for_prod + " não encontrado!");
        return pr;
    }

    // ---- receipt -------------------------------------------------------------------------

    private static JSONObject recebimentoAberto(Armazem a, String cod_we) {
        JSONObject r = a.exigirRecebimento(cod_we);
        if ("1".equals(r.optString("finalizada"))) throw new Resposta.Falha("wEntrada " + cod_we + " já finalizada!");
        return r;
    }

    /** Receipts not finalized. */
    static JSONObject listarConfentLivres(Armazem a, Pedido p) {
        List<JSONObject> d = new ArrayList<>();
        for (JSONObject r : a.filtra("recebimentos", null, null)) {
            if ("1".equals(r.optString("finalizada"))) continue;
            JSONObject cli = a.acha("clientes", "cod_wcli", r.optString("cod_wcli"));
            JSONObject uni = a.unidade(r.optString("npr_uni"));
            d.add(Resposta.item("cod_we", r.optString("cod_we"),
                    "ssigla_wcli", cli == null ? "" : cli.optString("ssigla_wcli"),
                    "snome_wcli", cli == null ? "" : cli.optString("snome_wcli"),
                    "snome_emp", r.optString("snome_emp"), "nnumero_nfs", r.optString("nnumero_nfs"),
                    "snome_uni", uni == null ? "" : uni.optString("snome_uni"),
                    "snome_wms", a.nomeArmazem(r.optString("cod_wms"))));
        }
        return Resposta.dados(d);
    }

    /**
     * tipo_conferencia "3" once finalized; data = one element per receipt item. EnderecarProduto
     * asks the same endpoint with servico "enderecar_produto": that is answered by Enderecar.
     */
    static JSONObject validacaoWe(Armazem a, Pedido p) {
        if (p.param("servico").equals("enderecar_produto")) return Enderecar.validacaoWe(a, p);
        JSONObject r = a.exigirRecebimento(p.obrigatorio("cod_we"));
        JSONObject resp = Resposta.ok("wEntrada válida");
        if ("1".equals(r.optString("finalizada"))) {
            Resposta.put(resp, "tipo_conferencia", "3");
            Resposta.put(resp, "nemb_sec", r.optString("nemb_sec"));
            return Resposta.put(resp, "data", new JSONArray());
        }
        Resposta.put(resp, "tipo_conferencia", r.optString("tipo_conferencia"));
        Resposta.put(resp, "nemb_sec", r.optString("nemb_sec"));
        JSONArray data = new JSONArray();
        JSONArray itens = r.optJSONArray("itens");
        for (int i = 0; itens != null && i < itens.length(); i++) {
            JSONObject it = itens.optJSONObject(i);
            JSONObject pr = produto(a, it.optString("cod_prod"));
            JSONObject e = Resposta.campos(pr, "scod_for_prod", "snome_prod", "bvalidade_prod", "blote_prod",
                    "bserie_prod", "bpatrimonio_prod", "lta_padrao");
            data.put(Resposta.put(e, "dvalorunitario_np", it.optString("dvalorunitario_np")));
        }
        return Resposta.put(resp, "data", data);
    }

    static JSONObject listaEmbalagens(Armazem a, Pedido p) {
        a.exigirRecebimento(p.obrigatorio("cod_we"));
        JSONObject pr = produtoPorCodigo(a, p.obrigatorio("scod_for_prod"));
        List<JSONObject> d = new ArrayList<>();
        for (JSONObject e : a.filtra("embalagens", "cod_prod", pr.optString("cod_prod"))) {
            d.add(Resposta.item("cod_prodemb", e.optString("cod_prodemb"), "snome_prodemb",
                    e.optString("snome_prodemb"), "sdispensacao_prod", pr.optString("sdispensacao_prod")));
        }
        if (d.isEmpty()) throw new Resposta.Falha("Produto " + pr.optString("scod_for_prod") + " sem embalagem cadastrada!");
        return Resposta.dados(d);
    }

    private static boolean data(String texto) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
            f.setLenient(false);
            f.parse(texto);
            return true;
        } catch (java.text.ParseException e) {
            return false;
        }
    }

    /** New line (cod_wepdc "") or update of a saved one. */
    static JSONObject gravarConferencia(Armazem a, Pedido p) {
        String cod_we = p.obrigatorio("cod_we");
        JSONObject r = recebimentoAberto(a, cod_we);
        JSONObject pr = produtoPorCodigo(a, p.obrigatorio("scod_for_prod"));
        String cod_prod = pr.optString("cod_prod");
        double esperado = 0;
        boolean naNota = false;
        JSONArray itens = r.optJSONArray("itens");
        for (int i = 0; itens != null && i < itens.length(); i++) {
            JSONObject it = itens.optJSONObject(i);
            if (Resposta.igual(it.optString("cod_prod"), cod_prod)) {
                naNota = true;
                esperado += Double.parseDouble(it.optString("dquant", "0"));
            }
        }
        if (!naNota) throw new Resposta.Falha("Produto " + pr.optString("scod_for_prod") + " não pertence à wEntrada " + cod_we + "!");
        double quant;
        try {
            quant = Double.parseDouble(p.obrigatorio("dquant_wepd"));
        } catch (NumberFormatException e) {
            throw new Resposta.Falha("Quantidade inválida!");
        }
        if (quant <= 0) throw new Resposta.Falha("Quantidade inválida!");
        JSONObject emb = a.embalagem(p.obrigatorio("cod_prodemb_ORIGINAL"));
        if (emb == null || !Resposta.igual(emb.optString("cod_prod"), cod_prod)) {
            throw new Resposta.Falha("Embalagem " + p.param("cod_prodemb_ORIGINAL") + " não é do produto!");
        }
        if (a.acha("fabricantes", "cod_prodfab", p.obrigatorio("cod_prodfab")) == null) {
            throw new Resposta.Falha("Fabricante " + p.param("cod_prodfab") + " não encontrado!");
        }
        if ("2".equals(r.optString("tipo_conferencia"))) p.obrigatorio("cod_wpal");
        if (!data(p.param("dtfabricacao_wapd")) || !data(p.param("dtvalidade_wapd"))) throw new Resposta.Falha("Data inválida!");

        String cod_wepdc = p.param("cod_wepdc").trim();
        JSONObject linha;
        if (cod_wepdc.isEmpty()) {
            linha = a.adiciona("conferencias_entrada", Resposta.item("cod_wepdc", a.novoCodigo("cod_wepdc"), "cod_we", r.optString("cod_we")));
        } else {
            linha = a.acha("conferencias_entrada", "cod_wepdc", cod_wepdc);
            if (linha == null || !Resposta.igual(linha.optString("cod_we"), cod_we)) {
                throw new Resposta.Falha("Lançamento " + cod_wepdc + " não encontrado!");
            }
        }
        Resposta.put(linha, "cod_prod", cod_prod);
        Resposta.put(linha, "cod_prodemb", emb.optString("cod_prodemb"));
        for (String k : new String[]{"cod_wpal", "dquant_wepd", "demb_sec", "dentrada_wappd", "slote_wepd",
                "sserie_wapd", "cod_prodfab", "dtfabricacao_wapd", "dtvalidade_wapd", "spatrimonio_wepd"}) {
            Resposta.put(linha, k, p.param(k).trim());
        }
        Resposta.put(linha, "login", p.login());

        double conferido = 0;
        for (JSONObject l : a.filtra("conferencias_entrada", "cod_we", cod_we)) {
            if (Resposta.igual(l.optString("cod_prod"), cod_prod)) conferido += Double.parseDouble(l.optString("dquant_wepd"));
        }
        JSONObject resp = Resposta.ok("Lançamento " + linha.optString("cod_wepdc") + " gravado");
        Resposta.put(resp, "cod_wepdc", linha.optString("cod_wepdc"));
        if (conferido > esperado) Resposta.put(resp, "aviso", "Quantidade conferida maior que a da nota");
        return resp;
    }

    private static JSONObject linha(Armazem a, String cod_wepdc) {
        JSONObject l = a.acha("conferencias_entrada", "cod_wepdc", cod_wepdc);
        if (l == null) throw new Resposta.Falha("Lançamento " + cod_wepdc + " não encontrado!");
        return l;
    }

    static JSONObject itensConferidos(Armazem a, Pedido p) {
        String cod_we = p.obrigatorio("cod_we");
        a.exigirRecebimento(cod_we);
        List<JSONObject> d = new ArrayList<>();
        for (JSONObject l : a.filtra("conferencias_entrada", "cod_we", cod_we)) {
            JSONObject pr = produto(a, l.optString("cod_prod"));
            JSONObject e = Resposta.campos(pr, "scod_for_prod", "snome_prod", "snome_um", "sdescshort_prod");
            Resposta.put(e, "cod_wepdc", l.optString("cod_wepdc"));
            Resposta.put(e, "dquant_wepd", l.optString("dquant_wepd"));
            d.add(Resposta.put(e, "dentrada_wappd", l.optString("dentrada_wappd")));
        }
        return Resposta.dados(d);
    }

    static JSONObject detalhesItem(Armazem a, Pedido p) {
        JSONObject l = linha(a, p.obrigatorio("cod_wepdc"));
        JSONObject pr = produto(a, l.optString("cod_prod"));
        JSONObject emb = a.embalagem(l.optString("cod_prodemb"));
        JSONObject fab = a.acha("fabricantes", "cod_prodfab", l.optString("cod_prodfab"));
        JSONObject e = Resposta.campos(l, "cod_wepdc", "cod_wpal", "dquant_wepd", "demb_sec", "dentrada_wappd",
                "slote_wepd", "sserie_wapd", "cod_prodfab", "dtfabricacao_wapd", "dtvalidade_wapd", "spatrimonio_wepd");
        for (String k : new String[]{"scod_for_prod", "snome_prod", "snome_um", "sdescshort_prod"}) Resposta.put(e, k, pr.optString(k));
        Resposta.put(e, "cod_prodemb_ORIGINAL", l.optString("cod_prodemb"));
        Resposta.put(e, "snome_prodemb", emb == null ? "" : emb.optString("snome_prodemb"));
        Resposta.put(e, "snome_prodfab", fab == null ? "" : fab.optString("snome_prodfab"));
        return Resposta.dados(Collections.singletonList(e));
    }

    static JSONObject excluirConferencia(Armazem a, Pedido p) {
        String cod_wepdc = p.obrigatorio("cod_wepdc");
        recebimentoAberto(a, linha(a, cod_wepdc).optString("cod_we"));
        a.remove("conferencias_entrada", "cod_wepdc", cod_wepdc);
        return Resposta.ok("Lançamento " + cod_wepdc + " excluído");
    }

    static JSONObject finalizarConferencia(Armazem a, Pedido p) {
        String cod_we = p.obrigatorio("cod_we");
        JSONObject r = recebimentoAberto(a, cod_we);
        if (a.filtra("conferencias_entrada", "cod_we", cod_we).isEmpty()) {
            throw new Resposta.Falha("wEntrada " + cod_we + " sem itens conferidos!");
        }
        Resposta.put(r, "finalizada", "1");
        return Resposta.ok("Conferência da wEntrada " + cod_we + " finalizada");
    }

    // ---- shipment volumes ----------------------------------------------------------------

    private static JSONObject volume(Armazem a, String etiqueta) {
        JSONObject v = a.achaRotulo("volumes", "etiqueta", etiqueta);
        if (v == null) throw new Resposta.Falha("Etiqueta " + etiqueta + " não encontrada!");
        return v;
    }

    /** The volumes of a document (campo = "embarque" or "palete"), wSaídas in first-seen order. */
    private static Map<String, List<JSONObject>> porWSaida(Armazem a, String campo, String documento) {
        return Armazem.agrupa(a.filtra("volumes", campo, documento), "cod_we");
    }

    /** The volumes of cyclic check embarque by wSaída; NOK when it has none. */
    private static Map<String, List<JSONObject>> ciclica(Armazem a, String embarque) {
        Map<String, List<JSONObject>> m = porWSaida(a, "embarque", embarque);
        if (m.isEmpty()) throw new Resposta.Falha("Conferência " + embarque + " não encontrada!");
        return m;
    }

    /** data[] products of the volumes, data1[] the volumes (conferido/nome/dtconferencia/palete). */
    private static JSONObject itens(Armazem a, List<JSONObject> produtos, List<JSONObject> volumes, boolean dePalete) {
        JSONArray data = new JSONArray();
        for (JSONObject v : produtos) {
            JSONObject pr = produto(a, v.optString("cod_prod"));
            data.put(Resposta.item("scod_for_prod", pr.optString("scod_for_prod"), "snome_prod", pr.optString("snome_prod"),
                    "dquant_wepd", v.optString("dquant_wepd"), "etiqueta", v.optString("etiqueta")));
        }
        JSONArray data1 = new JSONArray();
        for (JSONObject v : volumes) {
            boolean feito = dePalete ? !v.optString("palete").isEmpty() : "1".equals(v.optString("conferido"));
            data1.put(Resposta.item("cod_we", v.optString("cod_we"), "volume", v.optString("volume"),
                    "conferido", feito ? "1" : "0",
                    "nome", v.optString(dePalete ? "nome_palete" : "nome"),
                    "dtconferencia", v.optString(dePalete ? "dt_palete" : "dtconferencia"),
                    "palete", v.optString("palete")));
        }
        return Resposta.put(Resposta.ok("", data), "data1", data1);
    }

    /** List (no etiqueta) or check the scanned label's volume. */
    static JSONObject conferenciaCiclica(Armazem a, Pedido p) {
        String embarque = p.obrigatorio("sid_embarque_we");
        Map<String, List<JSONObject>> m = ciclica(a, embarque);
        String etiqueta = p.param("etiqueta").trim();
        if (!etiqueta.isEmpty()) {
            JSONObject v = volume(a, etiqueta);
            if (!Resposta.igual(v.optString("embarque"), embarque)) {
                throw new Resposta.Falha("Volume " + etiqueta + " não pertence à conferência " + embarque + "!");
            }
            if ("1".equals(v.optString("conferido"))) throw new Resposta.Falha("Volume " + etiqueta + " já conferido!");
            Resposta.put(v, "conferido", "1");
            Resposta.put(v, "nome", p.usuario().optString("nome"));
            Resposta.put(v, "dtconferencia", Armazem.agora());
            return Resposta.ok("Volume " + v.optString("volume") + " da wSaída " + v.optString("cod_we") + " conferido");
        }
        JSONArray data = new JSONArray();
        int total = 0;
        for (Map.Entry<String, List<JSONObject>> e : m.entrySet()) {
            int conferidos = 0;
            for (JSONObject v : e.getValue()) if ("1".equals(v.optString("conferido"))) conferidos++;
            total += e.getValue().size();
            data.put(Resposta.item("cod_we", e.getKey(), "qtd_volumes", conferidos + "/" + e.getValue().size()));
        }
        return Resposta.put(Resposta.ok("", data), "total_palete", String.valueOf(total));
    }

    /** The wSaída's volumes in the document; cod_we "" = every wSaída of it. */
    private static List<JSONObject> daWSaida(Map<String, List<JSONObject>> m, String cod_we, String documento) {
        if (cod_we.trim().isEmpty()) {
            List<JSONObject> todos = new ArrayList<>();
            for (List<JSONObject> l : m.values()) todos.addAll(l);
            return todos;
        }
        for (Map.Entry<String, List<JSONObject>> e : m.entrySet()) if (Resposta.igual(e.getKey(), cod_we)) return e.getValue();
        throw new Resposta.Falha("wSaída " + cod_we + " não encontrada em " + documento + "!");
    }

    static JSONObject itensCiclica(Armazem a, Pedido p) {
        String embarque = p.obrigatorio("sid_embarque_we");
        List<JSONObject> v = daWSaida(ciclica(a, embarque), p.param("cod_we"), embarque);
        return itens(a, v, v, false);
    }

    static JSONObject removerCiclica(Armazem a, Pedido p) {
        p.exigirAcl("remover_conferencia_volume_ciclica");
        String embarque = p.obrigatorio("sid_embarque_we");
        String cod_we = p.obrigatorio("cod_we");
        List<JSONObject> v = daWSaida(porWSaida(a, "embarque", embarque), cod_we, embarque);
        for (JSONObject o : v) {
            Resposta.put(o, "conferido", "0");
            Resposta.put(o, "nome", "");
            Resposta.put(o, "dtconferencia", "");
        }
        return Resposta.ok("Conferência da wSaída " + cod_we + " removida");
    }

    // ---- pallet building -----------------------------------------------------------------

    private static JSONObject palete(Armazem a, String palete) {
        JSONObject pl = a.acha("paletes_expedicao", "palete", palete);
        if (pl == null) throw new Resposta.Falha("Palete " + palete + " não encontrado!");
        return pl;
    }

    private static JSONObject paleteAberto(Armazem a, String palete) {
        JSONObject pl = palete(a, palete);
        if ("1".equals(pl.optString("finalizado"))) throw new Resposta.Falha("Palete " + palete + " já finalizado!");
        return pl;
    }

    private static void tirarDoPalete(JSONObject v) {
        Resposta.put(v, "palete", "");
        Resposta.put(v, "nome_palete", "");
        Resposta.put(v, "dt_palete", "");
    }

    /** List the pallet (no or empty etiqueta) or put the label's volume on it. */
    static JSONObject montarPalete(Armazem a, Pedido p) {
        String numero = p.obrigatorio("sid_embarque_we");
        JSONObject pl = paleteAberto(a, numero);
        String etiqueta = p.param("etiqueta").trim();
        if (!etiqueta.isEmpty()) {
            JSONObject v = volume(a, etiqueta);
            String atual = v.optString("palete");
            if (Resposta.igual(atual, numero)) throw new Resposta.Falha("Volume " + etiqueta + " já está neste palete!");
            if (!atual.isEmpty()) throw new Resposta.Falha("Volume " + etiqueta + " está no palete " + atual + "!");
            Resposta.put(v, "palete", pl.optString("palete"));
            Resposta.put(v, "nome_palete", p.usuario().optString("nome"));
            Resposta.put(v, "dt_palete", Armazem.agora());
            return Resposta.ok("Volume " + v.optString("volume") + " da wSaída " + v.optString("cod_we") + " no palete");
        }
        JSONArray data = new JSONArray();
        int total = 0;
        for (Map.Entry<String, List<JSONObject>> e : porWSaida(a, "palete", pl.optString("palete")).entrySet()) {
            total += e.getValue().size();
            int daWSaida = a.filtra("volumes", "cod_we", e.getKey()).size();
            data.put(Resposta.item("cod_we", e.getKey(), "destinatario", a.nomeCliente(e.getValue().get(0).optString("cod_wcli")),
                    "qtd_volumes", e.getValue().size() + "/" + daWSaida));
        }
        return Resposta.put(Resposta.ok("", data), "total_palete", String.valueOf(total));
    }

    /** DIFERENTE when the label's wSaída is not yet on a pallet that already holds volumes. */
    static JSONObject verificaMistura(Armazem a, Pedido p) {
        String numero = p.obrigatorio("sid_embarque_we");
        JSONObject pl = paleteAberto(a, numero);
        JSONObject v = volume(a, p.obrigatorio("etiqueta"));
        Map<String, List<JSONObject>> m = porWSaida(a, "palete", pl.optString("palete"));
        if (!m.isEmpty() && !m.containsKey(v.optString("cod_we"))) {
            return Resposta.status("DIFERENTE", "wSaída " + v.optString("cod_we") + " diferente das do palete");
        }
        return Resposta.ok("Mesma wSaída");
    }

    /** data[] products on the pallet of wSaída cod_we, data1[] every volume of that wSaída. */
    static JSONObject itensPalete(Armazem a, Pedido p) {
        String numero = p.obrigatorio("sid_embarque_we");
        JSONObject pl = palete(a, numero);
        Map<String, List<JSONObject>> m = porWSaida(a, "palete", pl.optString("palete"));
        List<JSONObject> noPalete = daWSaida(m, p.param("cod_we"), "palete " + numero);
        List<JSONObject> volumes = p.param("cod_we").trim().isEmpty() ? noPalete : a.filtra("volumes", "cod_we", p.param("cod_we"));
        return itens(a, noPalete, volumes, true);
    }

    static JSONObject removerMontarPalete(Armazem a, Pedido p) {
        p.exigirAcl("remover_montar_palete");
        String numero = p.obrigatorio("sid_embarque_we");
        JSONObject pl = paleteAberto(a, numero);
        String cod_we = p.obrigatorio("cod_we");
        for (JSONObject v : daWSaida(porWSaida(a, "palete", pl.optString("palete")), cod_we, "palete " + numero)) {
            tirarDoPalete(v);
        }
        return Resposta.ok("wSaída " + cod_we + " retirada do palete " + numero);
    }

    static JSONObject finalizarPalete(Armazem a, Pedido p) {
        String numero = p.obrigatorio("sid_embarque_we");
        JSONObject pl = paleteAberto(a, numero);
        if (a.filtra("volumes", "palete", pl.optString("palete")).isEmpty()) throw new Resposta.Falha("Palete " + numero + " vazio!");
        Resposta.put(pl, "finalizado", "1");
        return Resposta.ok("Palete " + numero + " finalizado");
    }

    /** Takes volume "volume" of wSaída cod_we off pallet "palete" (a volume on no pallet comes as "."). */
    static JSONObject excluirVolumePalete(Armazem a, Pedido p) {
        String cod_we = p.obrigatorio("cod_we");
        String volume = p.obrigatorio("volume");
        String numero = p.obrigatorio("palete");
        for (JSONObject v : a.filtra("volumes", "cod_we", cod_we)) {
            if (!Resposta.igual(v.optString("volume"), volume)) continue;
            if (!Resposta.igual(v.optString("palete"), numero)) throw new Resposta.Falha("Volume " + volume + " não está no palete " + numero + "!");
            paleteAberto(a, numero);
            tirarDoPalete(v);
            return Resposta.ok("Volume " + volume + " retirado do palete " + numero);
        }
        throw new Resposta.Falha("Volume " + volume + " da wSaída " + cod_we + " não encontrado!");
    }

    /** Contents of a shipping volume by its label. */
    static JSONObject consultaVolume(Armazem a, Pedido p) {
        JSONObject v = volume(a, p.obrigatorio("etiqueta"));
        return itens(a, Collections.singletonList(v), Collections.singletonList(v), true);
    }

    // ---- searches, picking box, proof of life --------------------------------------------

    private static JSONObject pesquisa(Armazem a, String secao, String campo, String texto, String... chaves) {
        List<JSONObject> d = new ArrayList<>();
        for (JSONObject o : a.filtra(secao, null, null)) {
            if (o.optString(campo).toUpperCase().contains(texto.toUpperCase())) d.add(Resposta.campos(o, chaves));
        }
        if (d.isEmpty()) throw new Resposta.Falha("Nenhum registro encontrado para " + texto + "!");
        return Resposta.dados(d);
    }

    static JSONObject listaFabricantes(Armazem a, Pedido p) {
        return pesquisa(a, "fabricantes", "snome_prodfab", p.obrigatorio("snome_prodfab"), "cod_prodfab", "snome_prodfab");
    }

    static JSONObject buscaPacientes(Armazem a, Pedido p) {
        return pesquisa(a, "pacientes", "snome_mpac", p.obrigatorio("pesquisa"), "cod_mpac", "snome_mpac");
    }

    static JSONObject retornoCxPicking(Armazem a, Pedido p) {
        String numero = p.obrigatorio("numero_caixa");
        JSONObject c = null;
        for (JSONObject o : a.filtra("caixas", null, null)) if (Resposta.mesmoRotulo(numero, o.optString("numero_caixa"))) c = o;
        if (c == null) throw new Resposta.Falha("Caixa " + numero + " não encontrada!");
        if ("LIVRE".equals(c.optString("situacao"))) throw new Resposta.Falha("Caixa " + numero + " já retornada!");
        Resposta.put(c, "situacao", "LIVRE");
        return Resposta.ok("Caixa " + c.optString("numero_caixa") + " retornada");
    }

    /** captura must be a Base64 JPEG. */
    static JSONObject provaDeVida(Armazem a, Pedido p) {
        String cod_mpac = p.obrigatorio("cod_mpac");
        JSONObject pac = a.acha("pacientes", "cod_mpac", cod_mpac);
        if (pac == null) throw new Resposta.Falha("Paciente " + cod_mpac + " não encontrado!");
        byte[] foto;
        try {
            foto = Base64.getDecoder().decode(p.obrigatorio("captura"));
        } catch (IllegalArgumentException e) {
            throw new Resposta.Falha("Fotografia inválida!");
        }
        if (foto.length < 3 || (foto[0] & 0xFF) != 0xFF || (foto[1] & 0xFF) != 0xD8) throw new Resposta.Falha("Fotografia inválida!");
        a.adiciona("provas_de_vida", Resposta.item("cod_mpac", pac.optString("cod_mpac"), "captura", p.param("captura"),
                "observacoes", p.param("observacoes"), "login", p.login(), "data", Armazem.agora()));
        return Resposta.ok("Prova de vida de " + pac.optString("snome_mpac") + " registrada");
    }
}
