/*
 * Robolectric tests of three picking flows: separação by wSaída, derrubada by product, and varejo.
 * They start from MenuSeparar, from pending work the server reports at login, or by opening
 * VarejoProduto directly. Each test walks screens with the base class helpers, then checks the
 * screen reached, the dialog texts and the in-process server's sections: estoque, countbacks,
 * separacoes, caixas and ADMIN's pending work. Private helpers cover the repeated steps: contar
 * registers and finishes a count-back, auditar runs two failing counts into the auditor login,
 * pendencia seeds pending work before entrar, and derrubarProduto131 shares the derrubada path.
 */
package br.com.ixrodor.coletor.separar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.TesteColetor;
import br.com.ixrodor.coletor.menus.MenuSeparar;
import servidor.Armazem;
import servidor.Servidor;

/** Separação, derrubada and varejo picking, from MenuSeparar or resumed pending work. */
public class SepararTest extends TesteColetor {

    // ---- separação (wSaída) ------------------------------------------------------------------

    @Test
    public void separaWSaidaDoMenuComCountBack() {
        Activity t = menuSeparar();
        t = clicar(R.id.imgSeparacao);
        // Two wSaídas are open for this user, and touching the first opens its first position.
        assertEquals(2, lista(R.id.listaDocumentos).getAdapter().getCount());
        t = tocarItem(R.id.listaDocumentos, 0);
        assertTrue(t instanceof SepararProduto01);
        assertEquals("06-01-01", texto(R.id.txtPosicao));
        t = bipar(R.id.editPosicao, "06-01-01#@");
        assertTrue(t instanceof SepararProduto02);
        assertEquals("1 Fechadas", texto(R.id.txtSecundaria));
        bipar(R.id.editEtiquetaEmbalagem, "213001#@");
        digitar(R.id.editSecundarias, "1");
        digitar(R.id.editPrimarias, "1");
        clicar(R.id.btValidar);
        // Validating one secondary plus one primary ends the position's pick and requires a
        // count-back.
        assertTrue(textoDialogo().contains("Efetue o COUNTBACK"));
        t = dialogo("Ok");
        assertTrue(t instanceof SepararCountBack);
        digitar(R.id.editQuantidade, "30");
        clicar(R.id.btRegistrar);
        // The two registrations, 30 here and 20 inside contar, add up to the 50 asserted below as
        // the count-back's dcount and as label 213001's stock.
        t = contar("20");
        assertTrue(textoDialogo().contains("CountBack finalizado!"));
        t = dialogo("Ok");
        // the position is done: the next one of the same wSaída is shown
        assertTrue(t instanceof SepararProduto01);
        assertEquals("06-01-02", texto(R.id.txtPosicao));
        assertEquals("90.9%", texto(R.id.textView));
        assertEquals("50", estoque("213001"));
        JSONObject cb = ultimo("countbacks");
        assertEquals("FINALIZADO", cb.optString("status"));
        assertEquals("50", cb.optString("dcount"));
        // Finishing the count-back leaves no pending work for ADMIN.
        assertNull(Servidor.armazem().pendencia("ADMIN"));
    }

    @Test
    public void separacaoHospitalarAbreELacraCaixa() {
        menuSeparar();
        clicar(R.id.imgSeparacao);
        digitar(R.id.editEtiquetawEstoque, "5102");
        clicar(R.id.btValidar);
        Activity t = bipar(R.id.editPosicao, "06-01-02#@");
        assertTrue(t instanceof SepararProduto03);
        // An unregistered box is refused with a NOK, and the registered 700001 then opens the
        // product step with the box shown.
        digitar(R.id.editNumeroCaixa, "799999");
        clicar(R.id.btValidar);
        assertTrue(textoDialogo().contains("NOK - Caixa 799999 não cadastrada!"));
        dialogo("Ok");
        digitar(R.id.editNumeroCaixa, "700001");
        t = clicar(R.id.btValidar);
        assertTrue(t instanceof SepararProduto02);
        assertEquals("Caixa: 700001", texto(R.id.txtNumeroCaixa));
        bipar(R.id.editEtiquetaEmbalagem, "213002#@");
        digitar(R.id.editPrimarias, "4");
        clicar(R.id.btValidar);
        // the wSaída is done; back on the list the open box is offered for sealing
        assertTrue(textoDialogo().contains("Voce tem caixa aberta!"));
        t = dialogo("Sim");
        assertTrue(t instanceof SepararProduto04);
        digitar(R.id.editNumeroLacre, "555");
        clicar(R.id.btLacrarCaixa);
        // Sealing with lacre 555 is confirmed with Sim, and the box is then stored closed
        // ("aberta" "0") with its one item.
        t = dialogo("Sim");
        assertTrue(t instanceof SepararProduto);
        JSONObject cx = Servidor.armazem().acha("caixas", "numero_caixa", "700001");
        assertEquals("0", cx.optString("aberta"));
        assertEquals("555", cx.optString("lacre"));
        assertEquals(1, cx.optJSONArray("itens").length());
    }

    @Test
    public void separacaoPulaPosicaoAcusaDivergenciaERecusaEntradasErradas() {
        menuSeparar();
        clicar(R.id.imgSeparacao);
        digitar(R.id.editEtiquetawEstoque, "5999");
        clicar(R.id.btValidar);
        // An unknown wSaída is refused before any position is shown.
        assertTrue(textoDialogo().contains("NOK - wSaída 5999 não encontrada!"));
        dialogo("Ok");
        digitar(R.id.editEtiquetawEstoque, "5101");
        clicar(R.id.btValidar);
        // Skipping the first position, confirmed with Sim, moves on to 06-01-02.
        clicar(R.id.btPular);
        dialogo("Sim");
        assertEquals("06-01-02", texto(R.id.txtPosicao));
        bipar(R.id.editPosicao, "06-01-02#@");
        menu(R.id.menu_divergencia);
        dialogo("Sim");
        // The divergence needs two confirmations before the reason screen opens.
        Activity t = dialogo("Sim");
        assertTrue(t instanceof AcusarMotivoDivergencia);
        Spinner motivos = t.findViewById(R.id.comboMotivo);
        assertEquals(3, motivos.getCount());
        // The spinner holds 3 reasons; index 1 is stored on item 1 as "PRODUTO AVARIADO", with
        // ddivergencia 5.
        motivos.setSelection(1);
        t = clicar(R.id.btConfirmar);
        // the skipped position comes back once the divergent one is written off
        assertTrue(t instanceof SepararProduto01);
        assertEquals("06-01-01", texto(R.id.txtPosicao));
        JSONObject item = Servidor.armazem().acha("separacoes", "cod_we", "5101").optJSONArray("itens").optJSONObject(1);
        assertEquals("PRODUTO AVARIADO", item.optString("motivo"));
        assertEquals("5", item.optString("ddivergencia"));

        bipar(R.id.editPosicao, "06-01-01#@");
        // A composite label that does not match the position's product is refused.
        bipar(R.id.editEtiquetaEmbalagem, "9|131|AA|1|A999|||01/02/2025|01/02/2027#@");
        assertTrue(textoDialogo().contains("Etiqueta não corresponde ao produto a ser separado!"));
        dialogo("Ok");
        bipar(R.id.editEtiquetaEmbalagem, "213001#@");
        digitar(R.id.editSecundarias, "2");
        clicar(R.id.btValidar);
        // Two secondaries exceed what the position needs and are refused.
        assertTrue(textoDialogo().contains("Quantidade informada é MAIOR que a necessária!"));
        dialogo("Ok");
        // meanwhile a supervisor releases the wSaída: the pick is aborted
        Servidor.armazem().acha("separacoes", "cod_we", "5101").remove("login");
        digitar(R.id.editSecundarias, "1");
        digitar(R.id.editPrimarias, "1");
        clicar(R.id.btValidar);
        assertTrue(textoDialogo().contains("Sua saida foi alterada!"));
        t = dialogo("Ok");
        assertTrue(t instanceof MenuSeparar);
        // The aborted pick leaves label 213001's stock at 100.
        assertEquals("100", estoque("213001"));
    }

    @Test
    public void countBackPendenteDeSeparacaoVaiAoAuditor() throws Exception {
        // With acao "3" the login reports SEPARAÇÃO pendente and opens SepararCountBack at the
        // seeded position.
        pendencia("3", "06-01-01", "7891131000111", "9301", "");
        entrar("admin", "1234");
        assertTrue(textoDialogo().contains("SEPARAÇÃO pendente"));
        Activity t = dialogo("Ok");
        assertTrue(t instanceof SepararCountBack);
        assertEquals("06-01-01", texto(R.id.txtPosicao));
        // Counts of 90 and 95 fail, the auditor logs in, and a final 97 ends count-back 9301 with
        // auditor AUDITOR.
        t = auditar(SepararCountBackAuditor.class, "90", "95");
        assertTrue(t instanceof SepararCountBack);
        contar("97");
        t = dialogo("Ok");
        assertTrue(t instanceof SepararProduto);
        JSONObject cb = Servidor.armazem().acha("countbacks", "cod_wecb", "9301");
        assertEquals("FINALIZADO", cb.optString("status"));
        assertEquals("AUDITOR", cb.optString("auditor"));
        assertEquals("97", cb.optString("dcount"));
        assertNull(Servidor.armazem().pendencia("ADMIN"));
    }

    /**
     * The reflective read of the static endpoints map needs an unchecked cast.
     */
    @SuppressWarnings("unchecked")
    @Test
    public void auditorRecusadoSemMensagemNaoLiberaOCountBack() throws Exception {
        pendencia("3", "06-01-01", "7891131000111", "9301", "");
        entrar("admin", "1234");
        dialogo("Ok");
        contar("90");
        dialogo("Ok");
        contar("95");
        assertTrue(dialogo("Ok") instanceof SepararCountBackAuditor);
        // the server refuses the auditor with a reply that lost its message
        java.lang.reflect.Field f = Servidor.class.getDeclaredField("endpoints");
        f.setAccessible(true);
        ((java.util.Map<String, servidor.Endpoint>) f.get(null)).put("valida_auditor", (a, p) -> servidor.Resposta.nok(""));
        digitar(R.id.editLogin, "auditor");
        digitar(R.id.editSenha, "9876");
        assertTrue(clicar(R.id.btLogin) instanceof SepararCountBackAuditor);
        assertEquals(1, Servidor.armazem().erros().size());
    }

    // ---- derrubada ---------------------------------------------------------------------------

    /** From the derrubada list: product 131 picked at both its positions, up to its count-back. */
    private Activity derrubarProduto131() {
        Activity t = tocarItem(R.id.listaDocumentos, 0);
        assertTrue(t instanceof SepararDerrubada01);
        // Product 131 has two positions in the detail list, and both are picked in order.
        assertEquals(2, lista(R.id.detalhe).getAdapter().getCount());
        t = tocarItem(R.id.detalhe, 0);
        assertTrue(t instanceof SepararDerrubada02);
        assertEquals("Produto.: 7891131000111", texto(R.id.CodigoSaida));
        t = bipar(R.id.editPosicao, "06-01-01#@");
        assertTrue(t instanceof SepararDerrubada03);
        bipar(R.id.editEtiquetaEmbalagem, "213001#@");
        digitar(R.id.editPrimarias, "2");
        // Two primaries end the first position, and the product's next position, 06-02-02,
        // follows.
        t = clicar(R.id.btValidar);
        // the position is done: the product's next position is shown
        assertTrue(t instanceof SepararDerrubada02);
        assertEquals("06-02-02", texto(R.id.txtPosicao));
        bipar(R.id.editPosicao, "06-02-02#@");
        bipar(R.id.editEtiquetaEmbalagem, "213004#@");
        digitar(R.id.editPrimarias, "2");
        clicar(R.id.btValidar);
        // Returns the screen after the final Ok; callers expect the derrubada count-back.
        return dialogo("Ok");
    }

    @Test
    public void derrubadaDoMenuPorProdutoComCountBack() {
        menuSeparar();
        clicar(R.id.imgDerrubada);
        assertTrue(derrubarProduto131() instanceof SepararDerrubadaCountBack);
        contar("40");
        dialogo("Ok");
        // the product is done: the product screen reports it and closes
        assertTrue(textoDialogo().contains("NOK - Produto 131 já separado nesta derrubada!"));
        assertTrue(dialogo("Ok") instanceof SepararDerrubada);
        assertEquals("80", estoque("213001"));
        // Stocks of 80 for 213001 and 40 for 213004 record both positions' picks and the count of
        // 40.
        assertEquals("40", estoque("213004"));
        assertEquals("FINALIZADO", ultimo("countbacks").optString("status"));
    }

    @Test
    public void derrubadaPendenteVaiAoCountBackEListaDerrubadas() throws Exception {
        // acao "4" with derrubada 8001 makes the login report DERRUBADA pendente.
        pendencia("4", "06-02-02", "7891131000111", "9401", "8001");
        entrar("admin", "1234");
        assertTrue(textoDialogo().contains("DERRUBADA pendente"));
        dialogo("Ok");
        assertTrue(tela() + "", tela() instanceof SepararDerrubadaCountBack);
        assertTrue(auditar(SepararDerrubadaCountBackAuditor.class, "50", "55") instanceof SepararDerrubadaCountBack);
        contar("58");
        Activity t = dialogo("Ok");
        assertTrue(t instanceof SepararDerrubada);
        // After the audited count-back the derrubada list shows one document.
        assertEquals(1, lista(R.id.listaDocumentos).getAdapter().getCount());
        JSONObject cb = Servidor.armazem().acha("countbacks", "cod_wecb", "9401");
        assertEquals("FINALIZADO", cb.optString("status"));
        assertEquals("AUDITOR", cb.optString("auditor"));
        assertEquals("58", cb.optString("dcount"));
        assertNull(Servidor.armazem().pendencia("ADMIN"));
    }

    @Test
    public void countBackDeDerrubadaDepoisDePendenciaRetomadaEnviaAContagem() throws Exception {
        pendencia("4", "06-02-02", "7891131000111", "9401", "8001");
        entrar("admin", "1234");
        dialogo("Ok");
        contar("60");
        assertTrue(dialogo("Ok") instanceof SepararDerrubada);
        derrubarProduto131();
        // The earlier count of 60 must not carry over: the new count-back's dcount is the 40 just
        // counted.
        contar("40");
        assertTrue(textoDialogo().contains("CountBack finalizado!"));
        assertEquals("40", ultimo("countbacks").optString("dcount"));
    }

    @Test
    public void derrubadaFiltraAposVoltarLeEtiquetaPpdERecusaPosicao() {
        menuSeparar();
        clicar(R.id.imgDerrubada);
        tocarItem(R.id.listaDocumentos, 0);
        tocarItem(R.id.detalhe, 1);
        // Going back from a product's detail returns to the product list of the same derrubada.
        Activity t = voltar();
        assertTrue(t instanceof SepararDerrubada01);
        // Filtering by product code leaves one row.
        digitar(R.id.editFiltro, "7891131000112");
        assertEquals(1, lista(R.id.detalhe).getAdapter().getCount());
        voltar();
        // Scanning the PPD label from the list opens product 132's position step directly, at
        // 06-01-02.
        t = bipar(R.id.editEtiquetawEstoque, "PPD|8001|132#@");
        assertTrue(t instanceof SepararDerrubada02);
        assertEquals("06-01-02", texto(R.id.txtPosicao));
        t = bipar(R.id.editPosicao, "06-01-01#@");
        // A position of another product is refused, and the screen stays put.
        assertTrue(textoDialogo().contains("NOK - Posição 06-01-01 não pertence ao produto 132!"));
        assertTrue(t instanceof SepararDerrubada02);
        int n = Servidor.chamadas().size();
        // The last three server calls must come in this order; the three method names are joined
        // so one assertion checks them.
        assertEquals("derrubada_detalhes clearprod derrubada_produto", Servidor.chamadas().get(n - 3).optString("metodo")
                + " " + Servidor.chamadas().get(n - 2).optString("metodo") + " " + Servidor.chamadas().get(n - 1).optString("metodo"));
    }

    // ---- varejo ------------------------------------------------------------------------------

    @Test
    public void varejoPendenteContaESeparaNovaWSaida() throws Exception {
        // acao "5" makes the login report VAREJO pendente and opens VarejoCountBack.
        pendencia("5", "06-02-01", "7891131000113", "9501", "");
        entrar("admin", "1234");
        assertTrue(textoDialogo().contains("VAREJO pendente"));
        Activity t = dialogo("Ok");
        assertTrue(t instanceof VarejoCountBack);
        // After the audit, a final count of 35 ends count-back 9501 and opens the varejo list.
        assertTrue(auditar(VarejoCountBackAuditor.class, "30", "32") instanceof VarejoCountBack);
        contar("35");
        t = dialogo("Ok");
        assertTrue(t instanceof VarejoProduto);
        digitar(R.id.editEtiquetawEstoque, "5201");
        t = clicar(R.id.btValidar);
        assertTrue(t instanceof VarejoProduto01);
        t = bipar(R.id.editPosicao, "06-02-01#@");
        assertTrue(t instanceof VarejoProduto02);
        bipar(R.id.editEtiquetaEmbalagem, "213003#@");
        digitar(R.id.editPrimarias, "6");
        // The volume typed here is stored on the item's "volume" field.
        digitar(R.id.editVolume, "1");
        clicar(R.id.btValidar);
        t = dialogo("Ok");
        assertTrue(t instanceof VarejoCountBack);
        contar("30");
        t = dialogo("Ok");
        assertTrue(t instanceof VarejoProduto);
        // Once wSaída 5201 is picked, entering it again is refused as already picked.
        assertTrue(textoDialogo().contains("NOK - wSaída 5201 já separada!"));
        assertEquals("30", estoque("213003"));
        JSONObject cb = Servidor.armazem().acha("countbacks", "cod_wecb", "9501");
        assertEquals("AUDITOR", cb.optString("auditor"));
        assertEquals("35", cb.optString("dcount"));
        assertEquals("1", Servidor.armazem().acha("separacoes", "cod_we", "5201").optJSONArray("itens")
                .optJSONObject(0).optString("volume"));
    }

    /** VarejoProduto's list of free retail orders, which no menu starts (see the README). */
    private void abrirVarejo() {
        // VarejoProduto starts with the login extras, the test connection, sSistemaColetor "0" and
        // an empty pendencia, so no pending work is resumed.
        abrir(VarejoProduto.class, new Intent().putExtra("sLogin", "ADMIN").putExtra("sSenha", "1234")
                .putExtra("sConexao", conexao()).putExtra("sSistemaColetor", "0").putExtra("pendencia", ""));
    }

    @Test
    public void varejoAcusaDivergenciaPeloMenu() {
        abrirVarejo();
        digitar(R.id.editEtiquetawEstoque, "5201");
        clicar(R.id.btValidar);
        assertTrue(bipar(R.id.editPosicao, "06-02-01#@") instanceof VarejoProduto02);
        menu(R.id.menu_divergencia);
        dialogo("Sim");
        // Declaring the divergence takes two confirmations and then asks for a count-back; item 0
        // stores ddivergencia 6.
        dialogo("Sim");
        assertTrue(textoDialogo().contains("Efetue o COUNTBACK"));
        JSONObject item = Servidor.armazem().acha("separacoes", "cod_we", "5201").optJSONArray("itens").optJSONObject(0);
        assertEquals("6", item.optString("ddivergencia"));
    }

    @Test
    public void varejoListaRecusaPosicaoErradaEWSaidaDePedido() {
        abrirVarejo();
        assertEquals(1, lista(R.id.listaDocumentos).getAdapter().getCount());
        ListView lv = lista(R.id.listaDocumentos);
        // The row view is built through the adapter so that performItemClick has a view to pass;
        // rodar() then returns the screen reached.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        Activity t = rodar();
        assertTrue(t instanceof VarejoProduto01);
        bipar(R.id.editPosicao, "06-02-02#@");
        // Only the order's own position is accepted, so 06-02-02 is refused.
        assertTrue(textoDialogo().contains("Posição inválida!"));
        dialogo("Ok");
        t = voltar();
        assertTrue(t instanceof VarejoProduto);
        digitar(R.id.editEtiquetawEstoque, "5101");
        clicar(R.id.btValidar);
        // A wSaída of a normal order is refused on the varejo screen.
        assertTrue(textoDialogo().contains("pertence a um PEDIDO NORMAL"));
        // wSaída 5201 carries no login afterwards, so visiting it did not leave it assigned to
        // ADMIN.
        assertEquals("", Servidor.armazem().acha("separacoes", "cod_we", "5201").optString("login"));
    }

    // ---- helpers -----------------------------------------------------------------------------

    private Activity menuSeparar() {
        // Logs in as admin and opens the separation menu.
        return abrirMenu("admin", "1234", R.id.imgMenuSeparar);
    }

    /** Registers a quantity on a countback screen and finishes the count. */
    private Activity contar(String quantidade) {
        digitar(R.id.editQuantidade, quantidade);
        // Registers the quantity before finishing, so the finish covers that count.
        clicar(R.id.btRegistrar);
        menu(R.id.menu_finalizar_countback);
        return dialogo("Sim");
    }

    /**
     * Two wrong counts (a recount, then the auditor's screen), then the auditor's login: a wrong
     * password is refused with the server's message, the right one goes back to the count-back.
     */
    private Activity auditar(Class<?> auditor, String contagem, String recontagem) {
        contar(contagem);
        // A first wrong count asks for a recount, and a second wrong count calls for the auditor
        // screen, checked against the given class.
        assertTrue(textoDialogo().contains("Recontagem necessária"));
        dialogo("Ok");
        contar(recontagem);
        assertTrue(textoDialogo().contains("Acione AUDITORIA!"));
        assertTrue(auditor.isInstance(dialogo("Ok")));
        digitar(R.id.editLogin, "auditor");
        // A wrong password is refused with the server's message and leaves the auditor screen
        // open.
        digitar(R.id.editSenha, "errada");
        clicar(R.id.btLogin);
        assertTrue(textoDialogo().contains("NOK - Login ou senha do auditor inválidos!"));
        dialogo("Ok");
        assertTrue(auditor.isInstance(tela()));
        digitar(R.id.editLogin, "auditor");
        digitar(R.id.editSenha, "9876");
        // Returns the screen reached after the correct login; the callers expect their count-back
        // screen.
        return clicar(R.id.btLogin);
    }

    private ListView lista(int id) {
        return tela().findViewById(id);
    }

    private String estoque(String etiqueta) {
        // Reads the stock quantity dquant_wepd of the stock row with this label.
        return Servidor.armazem().acha("estoque", "etiqueta", etiqueta).optString("dquant_wepd");
    }

    private JSONObject ultimo(String secao) {
        Armazem a = Servidor.armazem();
        // Takes the section's last element; on an empty section the index is -1, and optJSONObject
        // then returns null.
        return a.lista(secao).optJSONObject(a.lista(secao).length() - 1);
    }

    /** ADMIN's pending work as the server keeps it: acao and the count-back's data[0]. */
    private void pendencia(String acao, String posicao, String codigo, String codWecb, String derrubada) throws Exception {
        // Every pending work seeded here has cod_prod "131" whatever code is given, and
        // derrubada_we is empty except for derrubada pending work.
        JSONObject d = new JSONObject().put("snome_uni", "MATRIZ SAO PAULO").put("snome_wms", "ARMAZEM GERAL")
                .put("sshow_wmse", posicao).put("scod_for_prod", codigo).put("snome_prod", "PRODUTO")
                .put("cod_wecb", codWecb).put("cod_prod", "131").put("derrubada_we", derrubada);
        // data is an array with this one record, and the pending work is set before entrar so the
        // login finds it.
        Servidor.armazem().setPendencia("ADMIN", new JSONObject().put("acao", acao).put("data", new org.json.JSONArray().put(d)));
    }
}
