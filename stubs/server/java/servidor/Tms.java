// Stand-in for the warehouse-management server (the real one cannot be had): the endpoints of the
// app's TMS area (tms/ and the manifest checks of conferir.ConferirExpedicaoItems): put away a
// TMS pallet, pick a manifest's pallets, pre-check and loading check of a manifest's volumes,
// unlink a movement from its manifest.
package servidor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Data (dados/armazem-tms.json): manifestos (manifesto_id, filial_origem, filial_destino, na_fila
 * "0"/"1" = queued for emission); paletes_tms (palete, manifesto_id, posicao = sshow_wmse or "",
 * separado "0"/"1"); volumes_manifesto (etiqueta, manifesto_id, cod_we, volume, cod_prod,
 * dquant_wepd, and per kind of check pre_conferencia/embarque the checker's name, "" = not
 * checked, with dt_pre_conferencia/dt_embarque); movimentos_tms (barcode, id, manifesto_id or "",
 * origem, destino, remetente, destinatario, documentos [{id_externo, volumes}]).
 * A manifest is ready for the pre-check once all its pallets are picked, for the loading check
 * once all its volumes are pre-checked, and can be queued once all are checked at loading.
 */
final class Tms {
    private Tms() { }

    private static final List<String> TIPOS = Arrays.asList("pre_conferencia", "embarque");

    static void registrar(Map<String, Endpoint> m) {
        // put away
        m.put("validar_palete_tms", Tms::validarPalete);
        m.put("tms_enderecamento_palete", Tms::enderecarPalete);
        // picking
        m.put("tms_listar_manifestos_paletes", Tms::manifestosComPaletes);
        m.put("tms_listar_paletes_do_manifesto", Tms::paletesDoManifesto);
        m.put("tms_separar_palete", Tms::separarPalete);
        // pre-check and loading check
        m.put("tms_listar_manifestos_separados", Tms::manifestosSeparados);
        m.put("conferencia_volume_manifesto", Tms::conferenciaVolume);
        m.put("consulta_itens_we_manifesto", Tms::itensWSaida);
        m.put("remover_conferencia_volume_manifesto", Tms::removerConferencia);
        m.put("tms_colocar_manifesto_na_fila", Tms::colocarNaFila);
        // movements
        m.put("tms_consultar_movimento", Tms::consultarMovimento);
        m.put("tms_desvincular_movimento", Tms::desvincularMovimento);
    }

    // ---- pallets -------------------------------------------------------------------------

    private static JSONObject palete(Armazem a, String palete) {
        JSONObject pl = a.achaRotulo("paletes_tms", "palete", palete);
        if (pl == null) throw new Resposta.Falha("Palete " + palete + " não encontrado!");
        return pl;
    }

    private static JSONObject paleteLivre(Armazem a, String palete) {
        JSONObject pl = palete(a, palete);
        if ("1".equals(pl.optString("separado"))) throw new Resposta.Falha("Palete " + palete + " já separado!");
        return pl;
    }

    static JSONObject validarPalete(Armazem a, Pedido p) {
        String palete = p.obrigatorio("palete");
        JSONObject pl = paleteLivre(a, palete);
        if (!pl.optString("posicao").isEmpty()) {
            return Resposta.status("ENDERECADO", "Palete " + pl.optString("palete") + " já endereçado na posição "
                    + pl.optString("posicao") + ". Deseja endereçar novamente?");
        }
        return Resposta.ok("Palete " + pl.optString("palete") + " liberado para endereçamento");
    }

    static JSONObject enderecarPalete(Armazem a, Pedido p) {
        JSONObject pl = paleteLivre(a, p.obrigatorio("palete"));
        String posicao = p.obrigatorio("posicao");
        JSONObject pos = a.posicao(null, posicao);
        if (pos == null) throw new Resposta.Falha("Posição " + posicao + " não encontrada!");
        Resposta.put(pl, "posicao", pos.optString("sshow_wmse"));
        return Resposta.ok("Palete " + pl.optString("palete") + " endereçado na posição " + pos.optString("sshow_wmse"));
    }

    // ---- manifests -----------------------------------------------------------------------

    private static JSONObject manifesto(Armazem a, String id) {
        JSONObject m = a.acha("manifestos", "manifesto_id", id);
        if (m == null) throw new Resposta.Falha("Manifesto " + id + " não encontrado!");
        return m;
    }

    /** Pallets of the manifest put away and not yet picked, by position (the next to pick first). */
    private static List<JSONObject> aSeparar(Armazem a, String manifesto_id) {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject pl : a.filtra("paletes_tms", "manifesto_id", manifesto_id)) {
            if (!"1".equals(pl.optString("separado")) && !pl.optString("posicao").isEmpty()) r.add(pl);
        }
        r.sort((x, y) -> x.optString("posicao").compareTo(y.optString("posicao")));
        return r;
    }

    static JSONObject manifestosComPaletes(Armazem a, Pedido p) {
        List<JSONObject> d = new ArrayList<>();
        for (JSONObject m : a.filtra("manifestos", null, null)) {
            int n = aSeparar(a, m.optString("manifesto_id")).size();
            if (n > 0) {
                JSONObject o = Resposta.campos(m, "manifesto_id", "filial_origem", "filial_destino");
                d.add(Resposta.put(o, "qtd_paletes", String.valueOf(n)));
            }
        }
        return Resposta.dados(d);
    }

    static JSONObject paletesDoManifesto(Armazem a, Pedido p) {
        String id = p.obrigatorio("manifesto_id");
        JSONObject m = manifesto(a, id);
        List<JSONObject> d = new ArrayList<>();
        for (JSONObject pl : aSeparar(a, m.optString("manifesto_id"))) d.add(Resposta.campos(pl, "palete", "posicao", "manifesto_id"));
        if (d.isEmpty()) throw new Resposta.Falha("Manifesto " + id + " sem paletes endereçados a separar!");
        return Resposta.dados(d);
    }

    static JSONObject separarPalete(Armazem a, Pedido p) {
        String palete = p.obrigatorio("palete");
        JSONObject pl = paleteLivre(a, palete);
        if (pl.optString("posicao").isEmpty()) throw new Resposta.Falha("Palete " + palete + " não endereçado!");
        Resposta.put(pl, "separado", "1");
        Resposta.put(pl, "posicao", "");
        return Resposta.ok("Palete " + pl.optString("palete") + " separado");
    }

    // ---- pre-check and loading check -------------------------------------------------------

    private static String tipo(Pedido p) {
        String tipo = p.obrigatorio("tipo_conferencia");
        if (!TIPOS.contains(tipo)) throw new Resposta.Falha("Tipo de conferência " + tipo + " inválido!");
        return tipo;
    }

    private static boolean separado(Armazem a, JSONObject m) {
        List<JSONObject> pls = a.filtra("paletes_tms", "manifesto_id", m.optString("manifesto_id"));
        for (JSONObject pl : pls) if (!"1".equals(pl.optString("separado"))) return false;
        return !pls.isEmpty();
    }

    /** Every volume of the manifest checked in that kind of check (and at least one volume). */
    private static boolean conferido(Armazem a, JSONObject m, String tipo) {
        List<JSONObject> vs = a.filtra("volumes_manifesto", "manifesto_id", m.optString("manifesto_id"));
        for (JSONObject v : vs) if (v.optString(tipo).isEmpty()) return false;
        return !vs.isEmpty();
    }

    private static boolean disponivel(Armazem a, JSONObject m, String tipo) {
        if ("1".equals(m.optString("na_fila")) || !separado(a, m)) return false;
        return tipo.equals("embarque") ? conferido(a, m, "pre_conferencia") : !conferido(a, m, "pre_conferencia");
    }

    static JSONObject manifestosSeparados(Armazem a, Pedido p) {
        String tipo = tipo(p);
        List<JSONObject> d = new ArrayList<>();
        for (JSONObject m : a.filtra("manifestos", null, null)) {
            if (disponivel(a, m, tipo)) d.add(Resposta.campos(m, "manifesto_id", "filial_origem", "filial_destino"));
        }
        return Resposta.dados(d);
    }

    /** The manifest, if it can be checked in that kind of check now. */
    private static JSONObject manifestoEmConferencia(Armazem a, String id, String tipo) {
        JSONObject m = manifesto(a, id);
        if ("1".equals(m.optString("na_fila"))) throw new Resposta.Falha("Manifesto " + id + " já está na fila de emissão!");
        if (!separado(a, m)) throw new Resposta.Falha("Manifesto " + id + " com paletes ainda não separados!");
        if (tipo.equals("embarque") && !conferido(a, m, "pre_conferencia")) {
            throw new Resposta.Falha("Manifesto " + id + " ainda não pré-conferido!");
        }
        return m;
    }

    /** The manifest's volumes by wSaída, in first-seen order. */
    private static Map<String, List<JSONObject>> porWSaida(Armazem a, JSONObject m) {
        return Armazem.agrupa(a.filtra("volumes_manifesto", "manifesto_id", m.optString("manifesto_id")), "cod_we");
    }

    /** Without etiqueta: the counts per wSaída ("checked/total"); with it: checks that volume. */
    static JSONObject conferenciaVolume(Armazem a, Pedido p) {
        String id = p.obrigatorio("sid_embarque_we");
        String tipo = tipo(p);
        JSONObject m = manifestoEmConferencia(a, id, tipo);
        String etiqueta = p.param("etiqueta").trim();
        if (!etiqueta.isEmpty()) {
            JSONObject v = null;
            for (JSONObject o : a.filtra("volumes_manifesto", null, null)) {
                if (Resposta.mesmoRotulo(etiqueta, o.optString("etiqueta"))) v = o;
            }
            if (v == null) throw new Resposta.Falha("Etiqueta " + etiqueta + " não encontrada!");
            if (!Resposta.igual(v.optString("manifesto_id"), id)) {
                throw new Resposta.Falha("Volume " + etiqueta + " não pertence ao manifesto " + id + "!");
            }
            if (!v.optString(tipo).isEmpty()) throw new Resposta.Falha("Volume " + etiqueta + " já conferido!");
            Resposta.put(v, tipo, p.usuario().optString("nome"));
            Resposta.put(v, "dt_" + tipo, Armazem.agora());
            return Resposta.ok("Volume " + v.optString("volume") + " da wSaída " + v.optString("cod_we") + " conferido");
        }
        Map<String, List<JSONObject>> ws = porWSaida(a, m);
        if (ws.isEmpty()) throw new Resposta.Falha("Manifesto " + id + " sem volumes!");
        JSONArray data = new JSONArray();
        for (Map.Entry<String, List<JSONObject>> e : ws.entrySet()) {
            int feitos = 0;
            for (JSONObject v : e.getValue()) if (!v.optString(tipo).isEmpty()) feitos++;
            data.put(Resposta.item("cod_we", e.getKey(), "qtd_volumes", feitos + "/" + e.getValue().size()));
        }
        int paletes = a.filtra("paletes_tms", "manifesto_id", m.optString("manifesto_id")).size();
        return Resposta.put(Resposta.ok("", data), "total_palete", String.valueOf(paletes));
    }

    /** The wSaída's volumes in the manifest; cod_we "" = all of them. */
    private static List<JSONObject> daWSaida(Armazem a, JSONObject m, String cod_we) {
        List<JSONObject> r = new ArrayList<>();
        for (Map.Entry<String, List<JSONObject>> e : porWSaida(a, m).entrySet()) {
            if (cod_we.trim().isEmpty() || Resposta.igual(e.getKey(), cod_we)) r.addAll(e.getValue());
        }
        if (r.isEmpty()) throw new Resposta.Falha("wSaída " + cod_we + " não encontrada no manifesto " + m.optString("manifesto_id") + "!");
        return r;
    }

    /** data[] the products of the volumes, data1[] the volumes and who checked them. */
    static JSONObject itensWSaida(Armazem a, Pedido p) {
        String tipo = tipo(p);
        JSONObject m = manifesto(a, p.obrigatorio("sid_embarque_we"));
        JSONArray data = new JSONArray();
        JSONArray data1 = new JSONArray();
        for (JSONObject v : daWSaida(a, m, p.param("cod_we"))) {
            JSONObject pr = a.produto(v.optString("cod_prod"));
            data.put(Resposta.item("scod_for_prod", pr == null ? "" : pr.optString("scod_for_prod"),
                    "snome_prod", pr == null ? "" : pr.optString("snome_prod"),
                    "dquant_wepd", v.optString("dquant_wepd"), "etiqueta", v.optString("etiqueta")));
            boolean feito = !v.optString(tipo).isEmpty();
            data1.put(Resposta.item("cod_we", v.optString("cod_we"), "volume", v.optString("volume"),
                    "conferido", feito ? "1" : "0", "nome", v.optString(tipo), "dtconferencia", v.optString("dt_" + tipo)));
        }
        return Resposta.put(Resposta.ok("", data), "data1", data1);
    }

    static JSONObject removerConferencia(Armazem a, Pedido p) {
        p.exigirAcl("remover_conferencia_volume_manifesto");
        String tipo = tipo(p);
        JSONObject m = manifestoEmConferencia(a, p.obrigatorio("sid_embarque_we"), tipo);
        String cod_we = p.obrigatorio("cod_we");
        for (JSONObject v : daWSaida(a, m, cod_we)) {
            Resposta.put(v, tipo, "");
            Resposta.put(v, "dt_" + tipo, "");
        }
        return Resposta.ok("Conferência da wSaída " + cod_we + " removida");
    }

    static JSONObject colocarNaFila(Armazem a, Pedido p) {
        p.exigirAcl("tms_colocar_manifesto_na_fila");
        String id = p.obrigatorio("manifesto_id");
        JSONObject m = manifestoEmConferencia(a, id, "embarque");
        if (!conferido(a, m, "embarque")) throw new Resposta.Falha("Conferência de embarque do manifesto " + id + " incompleta!");
        Resposta.put(m, "na_fila", "1");
        return Resposta.ok("Manifesto " + id + " colocado na fila de emissão");
    }

    // ---- movements -----------------------------------------------------------------------

    static JSONObject consultarMovimento(Armazem a, Pedido p) {
        String barcode = p.obrigatorio("barcode");
        JSONObject mv = null;
        for (JSONObject o : a.filtra("movimentos_tms", null, null)) {
            if (Resposta.mesmoRotulo(barcode, o.optString("barcode"))) mv = o;
        }
        if (mv == null) throw new Resposta.Falha("Movimento " + barcode + " não encontrado!");
        if (mv.optString("manifesto_id").isEmpty()) {
            throw new Resposta.Falha("Movimento " + barcode + " não está vinculado a um manifesto!");
        }
        JSONArray docs = new JSONArray();
        int volumes = 0;
        JSONArray lista = mv.optJSONArray("documentos");
        for (int i = 0; lista != null && i < lista.length(); i++) {
            docs.put(Resposta.item("id_externo", lista.optJSONObject(i).optString("id_externo")));
            volumes += lista.optJSONObject(i).optInt("volumes");
        }
        JSONObject d = Resposta.item("id", mv.optString("id"), "manifesto_id", mv.optString("manifesto_id"),
                "total_qtd_documentos", String.valueOf(docs.length()), "total_volumes_documentos", String.valueOf(volumes),
                "ParamsisOrigem", Resposta.item("empresa", mv.optString("origem")),
                "ParamsisDestino", Resposta.item("empresa", mv.optString("destino")),
                "Remetente", Resposta.item("razao", mv.optString("remetente")),
                "Destinatario", Resposta.item("razao", mv.optString("destinatario")),
                "MovimentoDocumentos", docs);
        return Resposta.ok("", new JSONArray().put(d));
    }

    /** idexterno: the external ids of the movement's documents joined with "/". */
    static JSONObject desvincularMovimento(Armazem a, Pedido p) {
        String id = p.obrigatorio("id");
        JSONObject mv = a.acha("movimentos_tms", "id", id);
        if (mv == null) throw new Resposta.Falha("Movimento " + id + " não encontrado!");
        String manifesto = mv.optString("manifesto_id");
        if (manifesto.isEmpty()) throw new Resposta.Falha("Movimento " + id + " não está vinculado a um manifesto!");
        HashSet<String> esperados = new HashSet<>();
        JSONArray lista = mv.optJSONArray("documentos");
        for (int i = 0; lista != null && i < lista.length(); i++) esperados.add(lista.optJSONObject(i).optString("id_externo"));
        String idexterno = p.param("idexterno");
        if (!esperados.equals(new HashSet<>(Arrays.asList(idexterno.split("/"))))) {
            throw new Resposta.Falha("Documentos " + idexterno + " não conferem com o movimento " + id + "!");
        }
        Resposta.put(mv, "manifesto_id", "");
        return Resposta.ok("Movimento " + id + " desvinculado do manifesto " + manifesto);
    }
}
