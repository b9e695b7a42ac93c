// Stand-in for the warehouse-management server (the real one cannot be had): the endpoints of
// the app's start (Login, MenuGeral, UnidadeArmazem, Funcoes.salvarErros).
package servidor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** index, pendencias, listar_unidades, listar_armazens, salvar_erros_coletor. */
final class Inicio {
    private Inicio() { }

    static void registrar(Map<String, Endpoint> m) {
        m.put("index", Inicio::index);
        m.put("pendencias", Inicio::pendencias);
        m.put("listar_unidades", Inicio::listarUnidades);
        m.put("listar_armazens", Inicio::listarArmazens);
        m.put("salvar_erros_coletor", Inicio::salvarErros);
    }

    /** Login: display name and ACL keys (MenuGeral and the menus substring-match the keys). */
    static JSONObject index(Armazem a, Pedido p) {
        JSONObject u = p.usuario();
        JSONArray acls = new JSONArray();
        JSONArray lista = u.optJSONArray("acls");
        for (int i = 0; lista != null && i < lista.length(); i++) {
            acls.put(Resposta.item("acl", lista.optString(i)));
        }
        JSONObject r = Resposta.ok("Login efetuado com sucesso");
        Resposta.put(r, "usuario", u.optString("nome"));
        return Resposta.put(r, "acls", acls);
    }

    /** acao "0" = nothing pending; otherwise the fields area endpoints stored for the user. */
    static JSONObject pendencias(Armazem a, Pedido p) throws Exception {
        JSONObject pend = a.pendencia(p.login());
        if (pend == null) return Resposta.put(Resposta.ok("Nenhuma pendência"), "acao", "0");
        JSONObject r = Resposta.ok("Existe processo pendente");
        for (Iterator<String> it = pend.keys(); it.hasNext(); ) {
            String k = it.next();
            r.put(k, pend.get(k));
        }
        return r;
    }

    static JSONObject listarUnidades(Armazem a, Pedido p) {
        List<JSONObject> d = new ArrayList<>();
        for (JSONObject u : a.filtra("unidades", null, null)) d.add(Resposta.campos(u, "npr_uni", "snome_uni"));
        return Resposta.dados(d);
    }

    /** Warehouses of unit "unidade" (4-digit zero-padded by the app). */
    static JSONObject listarArmazens(Armazem a, Pedido p) {
        String unidade = p.obrigatorio("unidade");
        if (a.unidade(unidade) == null) return Resposta.nok("Unidade " + unidade + " não encontrada!");
        List<JSONObject> d = new ArrayList<>();
        for (JSONObject w : a.armazensDaUnidade(unidade)) d.add(Resposta.campos(w, "cod_wms", "snome_wms"));
        return Resposta.dados(d);
    }

    static JSONObject salvarErros(Armazem a, Pedido p) {
        a.erros().add(p.param("erro"));
        return Resposta.ok("Erro registrado");
    }
}
