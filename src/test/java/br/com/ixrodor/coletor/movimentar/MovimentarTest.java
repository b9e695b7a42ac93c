/*
 * Runs the movement jobs from MenuMovimentar against Servidor: moving a lot, a whole position or a
 * product; resupply with and without countback; external replenishment; forklift orders; and
 * releasing work another user holds. Every test logs in through menu, then drives screens with the
 * TesteColetor helpers and checks the dialogs and the store. saldo reads one balance, and linhas
 * flattens list rows into text for comparison. Several tests check that a job left half done is
 * kept as a pending job for ADMIN and resumed after a new login, and that it is cleared once the
 * job ends.
 */
package br.com.ixrodor.coletor.movimentar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.TesteColetor;
import br.com.ixrodor.coletor.funcoes.UnidadeArmazem;
import br.com.ixrodor.coletor.menus.MenuGeral;
import br.com.ixrodor.coletor.menus.MenuMovimentar;
import br.com.ixrodor.coletor.separar.SepararCountBack;
import servidor.Servidor;

/** Movement jobs from MenuMovimentar, against the stand-in server (dados/armazem-movimentar.json). */
public class MovimentarTest extends TesteColetor {

    private Activity menu() {
        // Logs in as admin each time, which also lets a later login in the same test resume a
        // pending job.
        assertTrue(entrar("admin", "1234") instanceof MenuGeral);
        return clicar(R.id.imgMenuMovimentar);
    }

    /** Quantity of a label at a position of a warehouse ("0" when there is none). */
    private static String saldo(String cod_wms, String posicao, String etiqueta) {
        // filtra gives every stock record of the label; the warehouse code and position are
        // compared as strings, and the first match wins.
        for (JSONObject e : Servidor.armazem().filtra("estoque", "etiqueta", etiqueta)) {
            if (e.optString("cod_wms").equals(cod_wms) && e.optString("sshow_wmse").equals(posicao)) {
                return e.optString("dquant_wepd");
            }
        }
        // "0" also stands for a label that has left the position entirely, as after moving a whole
        // position or product.
        return "0";
    }

    @Test
    public void moverLoteLevaParteDaEtiquetaParaOutraPosicao() {
        menu();
        assertTrue(clicar(R.id.imgMoverLote) instanceof MovimentarLote);
        assertTrue(clicar(R.id.btnNextPage) instanceof MovimentarLote01);
        digitar(R.id.editPosicao, "04-01-01#@");
        digitar(R.id.editEtiquetaEmbalagem, "400001#@");
        digitar(R.id.editQuantidade, "30");
        assertTrue(clicar(R.id.btValidar) instanceof MovimentarLote02);
        digitar(R.id.editPosicao, "04-01-03#@");
        assertTrue(textoDialogo().contains("posição:04-01-03"));
        dialogo("Sim");
        assertTrue(textoDialogo().contains("movimentado(s) para a posição 04-01-03"));
        assertTrue(dialogo("Ok") instanceof MovimentarLote01);
        // Label 400001 starts with 100 at 04-01-01, the balance quoted by the refusal test, so
        // moving 30 leaves 70 there and puts 30 at 04-01-03.
        assertEquals("70", saldo("1", "04-01-01", "400001"));
        assertEquals("30", saldo("1", "04-01-03", "400001"));
        // Finishing the move leaves no pending job for ADMIN.
        assertNull(Servidor.armazem().pendencia("ADMIN"));

        // Three backs climb from MovimentarLote01 to MenuGeral.
        voltar();
        voltar();
        assertTrue(voltar() instanceof MenuGeral);
        clicar(R.id.imgMenuConsultar);
        clicar(R.id.imgProcurarNoEstoque);
        bipar(R.id.editEtiquetaEmbalagem, "400001#@");
        String linhas = linhas();
        // Rows are compared as flattened text, so the values are joined by single spaces.
        assertTrue(linhas, linhas.contains("Posição: 04-01-01 Unidade MATRIZ SAO PAULO Armazém ARMAZEM GERAL Quantidade 70")
                && linhas.contains("Posição: 04-01-03 Unidade MATRIZ SAO PAULO Armazém ARMAZEM GERAL Quantidade 30"));
    }

    @Test
    public void moverLoteRecusaEtiquetaDeOutraPosicaoSaldoMaiorEDestinoInvalido() {
        menu();
        clicar(R.id.imgMoverLote);
        clicar(R.id.btnNextPage);
        // Each case is a label and quantity with the expected NOK: a label that is not at
        // 04-01-01, and 500 against a balance of 100.
        String[][] casos = {{"400002#@", "5", "NOK - Etiqueta 400002 não está na posição 04-01-01!"},
                {"400001#@", "500", "NOK - Quantidade 500 maior que o saldo disponível (100)!"}};
        for (String[] caso : casos) {
            digitar(R.id.editPosicao, "04-01-01#@");
            digitar(R.id.editEtiquetaEmbalagem, caso[0]);
            digitar(R.id.editQuantidade, caso[1]);
            // A refusal keeps MovimentarLote01 and clears the position field, which is why every
            // case scans the position again.
            assertTrue(clicar(R.id.btValidar) instanceof MovimentarLote01);
            assertTrue(textoDialogo(), textoDialogo().contains(caso[2]));
            assertEquals("", texto(R.id.editPosicao));
            dialogo("Ok");
        }
        digitar(R.id.editPosicao, "04-01-01#@");
        digitar(R.id.editEtiquetaEmbalagem, "400001#@");
        digitar(R.id.editQuantidade, "10");
        clicar(R.id.btValidar);
        // The destination is refused when it is not in warehouse 0001 or when it equals the
        // origin; the Sim answers the confirmation shown after scanning it.
        for (String[] caso : new String[][]{{"09-09-09#@", "NOK - Posição 09-09-09 não encontrada no armazém 0001!"},
                {"04-01-01#@", "NOK - Posição de destino 04-01-01 é a própria origem!"}}) {
            digitar(R.id.editPosicao, caso[0]);
            assertTrue(dialogo("Sim") instanceof MovimentarLote02);
            assertTrue(textoDialogo(), textoDialogo().contains(caso[1]));
            dialogo("Ok");
        }
        // After all the refusals the origin still holds the whole 100.
        assertEquals("100", saldo("1", "04-01-01", "400001"));
    }

    @Test
    public void moverLoteNumaUnidadeSemArmazemNaoAvanca() throws Exception {
        // Adds a unit that has no warehouse, so the warehouse list for it stays empty.
        Servidor.armazem().adiciona("unidades", new JSONObject("{\"npr_uni\":\"9\",\"snome_uni\":\"FILIAL NOVA\"}"));
        menu();
        clicar(R.id.imgMoverLote);
        Spinner unidades = tela().findViewById(R.id.comboUnidade);
        // Picks the last unit listed, which is the one just added.
        unidades.setSelection(unidades.getCount() - 1);
        rodar();
        // With no warehouse to choose, Next keeps MovimentarLote on top.
        assertTrue(clicar(R.id.btnNextPage) instanceof MovimentarLote);
    }

    @Test
    public void moverPosicaoLevaTudoParaOutroArmazem() {
        menu();
        assertTrue(clicar(R.id.imgMoverPosicao) instanceof MovimentarPosicao);
        clicar(R.id.btnNextPage);
        assertTrue(bipar(R.id.editPosicao, "04-01-02#@") instanceof MovimentarPosicao02);
        ((Spinner) tela().findViewById(R.id.comboArmazem)).setSelection(1);
        digitar(R.id.editPosicao, "04-05-01#@");
        dialogo("Sim");
        // The position held two labels; both move, 400002 with 40 and 400003 with 200.
        assertTrue(textoDialogo().contains("2 item(ns)"));
        assertTrue(dialogo("Ok") instanceof MovimentarPosicao);
        assertEquals("0", saldo("1", "04-01-02", "400002"));
        assertEquals("40", saldo("2", "04-05-01", "400002"));
        assertEquals("200", saldo("2", "04-05-01", "400003"));
    }

    @Test
    public void moverPosicaoVaziaEProdutoDeEtiquetaDesconhecidaRecebemNOK() {
        menu();
        clicar(R.id.imgMoverPosicao);
        clicar(R.id.btnNextPage);
        // An empty position is refused on MovimentarPosicao01, and the field is cleared.
        assertTrue(bipar(R.id.editPosicao, "04-01-03#@") instanceof MovimentarPosicao01);
        assertTrue(textoDialogo().contains("NOK - Posição 04-01-03 está vazia!"));
        assertEquals("", texto(R.id.editPosicao));
        dialogo("Ok");
        // Two backs return to the movement menu so the product move can be opened.
        voltar();
        voltar();
        clicar(R.id.imgMoverProduto);
        clicar(R.id.btnNextPage);
        digitar(R.id.editPosicao, "04-01-01#@");
        assertTrue(bipar(R.id.editEtiquetaEmbalagem, "499999#@") instanceof MovimentarProduto01);
        assertTrue(textoDialogo().contains("NOK - Etiqueta 499999 não encontrada!"));
        // After an unknown label the label field is hidden and no pending job is created.
        assertEquals(View.INVISIBLE, tela().findViewById(R.id.editEtiquetaEmbalagem).getVisibility());
        assertNull(Servidor.armazem().pendencia("ADMIN"));
    }

    @Test
    public void moverProdutoDeixadoPendenteERetomadoNoLogin() {
        menu();
        assertTrue(clicar(R.id.imgMoverProduto) instanceof MovimentarProduto);
        clicar(R.id.btnNextPage);
        digitar(R.id.editPosicao, "04-01-01#@");
        assertTrue(bipar(R.id.editEtiquetaEmbalagem, "400001#@") instanceof MovimentarProduto02);
        // Going back after reading the label keeps the job pending with acao "1", the code
        // LoginTest maps to MOVIMENTAÇÃO.
        assertTrue(voltar() instanceof MovimentarProduto01);
        assertEquals("1", Servidor.armazem().pendencia("ADMIN").optString("acao"));

        assertTrue(entrar("admin", "1234") instanceof MenuGeral);
        assertTrue(textoDialogo().contains("MOVIMENTAÇÃO pendente"));
        Activity destino = dialogo("Ok");
        // The new login resumes right at the destination step, MovimentarProduto02.
        assertTrue(destino.getClass().getName(), destino instanceof MovimentarProduto02);
        digitar(R.id.editPosicao, "04-02-01#@");
        dialogo("Sim");
        dialogo("Ok");
        // The product move takes the whole 100 of label 400001, so the origin falls to "0".
        assertEquals("0", saldo("1", "04-01-01", "400001"));
        assertEquals("100", saldo("1", "04-02-01", "400001"));
        assertNull(Servidor.armazem().pendencia("ADMIN"));
        // each listar_armazens reply of the resumed screen opens MovimentarProduto01 again
        long armazensDaPendencia = Servidor.chamadas().stream().filter(c -> c.optString("metodo").equals("listar_armazens")
                && c.optJSONObject("params").optString("unidade").equals("1")).count();
        // A single listar_armazens call for unit "1" means the resumed flow opened
        // MovimentarProduto01 no more than once.
        assertEquals(1, armazensDaPendencia);
    }

    /** The texts of every row of the screen's list, one row a line. */
    private String linhas() {
        // One line per adapter row, built by textos from a fresh row view.
        ListView l = lista();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < l.getAdapter().getCount(); i++) sb.append(textos(l.getAdapter().getView(i, null, l))).append('\n');
        return sb.toString();
    }

    private static String textos(View v) {
        // Each TextView gives its text plus a space, so a row with "04-03-02" and "8002 - ARMAZEM
        // GERAL" becomes "04-03-02 8002 - ARMAZEM GERAL ".
        if (v instanceof TextView) return ((TextView) v).getText() + " ";
        StringBuilder sb = new StringBuilder();
        // The loop walks only ViewGroups, in child order; any view that is neither a TextView nor
        // a group adds nothing.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) sb.append(textos(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    private ListView lista() {
        // Every movement screen that these tests inspect shows its rows in R.id.detalhe.
        return tela().findViewById(R.id.detalhe);
    }

    @Test
    public void ressuprimentoSeparadoDeixadoPendenteEDepositadoEmDuasVezes() {
        menu();
        assertTrue(clicar(R.id.imgRessuprimento) instanceof UnidadeArmazem);
        assertTrue(clicar(R.id.btnNextPage) instanceof Ressuprimento);
        // Two resupply orders are listed, and the first one is opened by clicking its row view.
        assertEquals(2, lista().getAdapter().getCount());
        lista().performItemClick(lista().getAdapter().getView(0, null, lista()), 0, 0);
        assertTrue(rodar() instanceof Ressuprimento01);
        assertEquals("04-03-01", texto(R.id.txtPosicao));
        assertTrue(bipar(R.id.editPosicao, "04-03-01#@") instanceof Ressuprimento02);
        assertEquals("1 Fechadas", texto(R.id.txtSecundaria));
        assertEquals("10 FRAÇÃO", texto(R.id.txtFracao));
        digitar(R.id.editEtiquetaEmbalagem, "400004#@");
        digitar(R.id.editSecundarias, "1");
        digitar(R.id.editPrimarias, "10");
        assertTrue(clicar(R.id.btValidar) instanceof Ressuprimento03);
        // The origin drops from 100 to 70, so 1 secondary plus 10 primaries took 30 units, which
        // means one secondary holds 20 here.
        assertEquals("70", saldo("1", "04-03-01", "400004"));
        assertTrue(voltar() instanceof Ressuprimento);
        // Back on the list, only one order is left, because the picked one is now held.
        assertEquals(1, lista().getAdapter().getCount());

        assertTrue(entrar("admin", "1234") instanceof MenuGeral);
        assertTrue(textoDialogo().contains("RESSUPRIMENTO pendente"));
        assertTrue(dialogo("Ok") instanceof Ressuprimento03);
        // Login resumes at the deposit step with the 30 units picked still to place.
        assertEquals("30 - FRASCO", texto(R.id.txtContagem));
        digitar(R.id.editPosicao, "04-02-01#@");
        digitar(R.id.editPrimarias, "20");
        clicar(R.id.btValidar);
        // Depositing 20 of the 30 asks for the next deposit, and the counter drops to 10.
        assertTrue(textoDialogo().contains("Siga para próximo item"));
        dialogo("Ok");
        assertEquals("10 - FRASCO", texto(R.id.txtContagem));
        digitar(R.id.editPosicao, "04-02-01#@");
        digitar(R.id.editPrimarias, "10");
        assertTrue(clicar(R.id.btValidar) instanceof Ressuprimento);
        // The second deposit of 10 completes the order: the toast shows, the destination holds 30,
        // the order is FINALIZADO and the pending job is gone.
        assertEquals("Ressuprimento finalizado com sucesso!", ShadowToast.getTextOfLatestToast());
        assertEquals("30", saldo("1", "04-02-01", "400004"));
        assertEquals("FINALIZADO", Servidor.armazem().acha("ressuprimentos", "cod_wmc", "7001").optString("status"));
        assertNull(Servidor.armazem().pendencia("ADMIN"));
    }

    @Test
    public void ressuprimentoComEtiquetaIncompletaPedeOutraLeitura() {
        menu();
        clicar(R.id.imgRessuprimento);
        clicar(R.id.btnNextPage);
        lista().performItemClick(lista().getAdapter().getView(0, null, lista()), 0, 0);
        rodar();
        assertTrue(bipar(R.id.editPosicao, "04-03-01#@") instanceof Ressuprimento02);
        // A label read with the "1AA|" prefix is refused and its field is cleared.
        digitar(R.id.editEtiquetaEmbalagem, "1AA|400004#@");
        dialogoCom("Etiqueta não corresponde ao produto a ser separado!");
        assertEquals("", texto(R.id.editEtiquetaEmbalagem));
    }

    @Test
    public void ressuprimentoComCountbackPassaPeloCountbackDaSeparacao() {
        menu();
        clicar(R.id.imgRessuprimento);
        clicar(R.id.btnNextPage);
        // Typing the order code 7002 opens it directly instead of picking it from the list.
        digitar(R.id.editEtiquetawEstoque, "7002");
        assertTrue(clicar(R.id.btValidar) instanceof Ressuprimento01);
        bipar(R.id.editPosicao, "04-03-02#@");
        assertEquals("SEM FRAÇÃO", texto(R.id.txtFracao));
        digitar(R.id.editEtiquetaEmbalagem, "400005#@");
        digitar(R.id.editSecundarias, "1");
        clicar(R.id.btValidar);
        // Picking from this order needs a countback, so Ok opens SepararCountBack.
        assertTrue(textoDialogo().contains("Efetue o COUNTBACK"));
        assertTrue(dialogo("Ok") instanceof SepararCountBack);
        digitar(R.id.editQuantidade, "150");
        clicar(R.id.btRegistrar);
        // The countback is finished through the options menu and confirmed; its Ok returns to the
        // resupply deposit step.
        shadowOf(tela()).clickMenuItem(R.id.menu_finalizar_countback);
        dialogo("Sim");
        assertTrue(textoDialogo().contains("CountBack finalizado"));
        assertTrue(dialogo("Ok") instanceof Ressuprimento03);
        digitar(R.id.editPosicao, "04-02-02#@");
        digitar(R.id.editPrimarias, "5");
        assertTrue(clicar(R.id.btValidar) instanceof Ressuprimento);
        assertEquals("50", saldo("1", "04-02-02", "400005"));
        String cod_wecb = Servidor.armazem().acha("ressuprimentos", "cod_wmc", "7002").optString("cod_wecb");
        // The countback is found through the cod_wecb of order 7002 and must be FINALIZADO too.
        assertEquals("FINALIZADO", Servidor.armazem().acha("countbacks", "cod_wecb", cod_wecb).optString("status"));
    }

    @Test
    public void ressuprimentoRecusaCodigoOrigemEEtiquetaErrados() {
        menu();
        clicar(R.id.imgRessuprimento);
        clicar(R.id.btnNextPage);
        // Scanning a position into the code field filters the list to orders whose origin is that
        // position.
        bipar(R.id.editEtiquetawEstoque, "04-03-02#@");
        assertTrue(linhas(), linhas().startsWith("7002 ID: 7002 Cliente: HOSPITAL SANTA CLARA Origem: ARMAZEM GERAL - 04-03-02"));
        assertEquals(1, lista().getAdapter().getCount());
        digitar(R.id.editEtiquetawEstoque, "9999");
        assertTrue(clicar(R.id.btValidar) instanceof Ressuprimento);
        assertTrue(textoDialogo().contains("NOK - Ressuprimento 9999 não encontrado!"));
        dialogo("Ok");
        digitar(R.id.editEtiquetawEstoque, "7001");
        clicar(R.id.btValidar);
        assertTrue(bipar(R.id.editPosicao, "04-03-02#@") instanceof Ressuprimento01);
        // A position other than the order's origin is refused, and the message names the right
        // one.
        assertTrue(textoDialogo().contains("NOK - Posição 04-03-02 não é a origem do ressuprimento (04-03-01)!"));
        dialogo("Ok");
        bipar(R.id.editPosicao, "04-03-01#@");
        digitar(R.id.editEtiquetaEmbalagem, "400005#@");
        digitar(R.id.editPrimarias, "20");
        clicar(R.id.btValidar);
        // 20 primaries alone does not match the 1 secondary and 10 primaries the order asks for.
        assertTrue(textoDialogo().contains("Quantidade informada é DIFERENTE que a necessária!"));
        dialogo("Ok");
        digitar(R.id.editEtiquetaEmbalagem, "400005#@");
        digitar(R.id.editSecundarias, "1");
        digitar(R.id.editPrimarias, "10");
        // With the right quantities but the wrong label, the screen stays on Ressuprimento02 with
        // a NOK.
        assertTrue(clicar(R.id.btValidar) instanceof Ressuprimento02);
        assertTrue(textoDialogo().contains("NOK - Etiqueta 400005 não é a do ressuprimento 7001!"));
        // None of the refusals took anything from label 400004 at the origin.
        assertEquals("100", saldo("1", "04-03-01", "400004"));
    }

    @Test
    public void reposicaoExternaEnviaPedidoDosProdutosLidos() {
        menu();
        assertTrue(clicar(R.id.imgReposicao) instanceof ReposicaoExterna);
        digitar(R.id.editDestinatario, "99999999000199#@");
        digitar(R.id.editProduto, "103#@");
        shadowOf(tela()).clickMenuItem(R.id.menu_finalizar_entrada);
        dialogo("Sim");
        // The CNPJ is only checked at finalize time; the refusal clears the product list and
        // unlocks the destination field.
        assertTrue(textoDialogo().contains("NOK - Destinatário 99999999000199 não encontrado!"));
        assertEquals(0, lista().getAdapter().getCount());
        assertTrue(tela().findViewById(R.id.editDestinatario).isEnabled());
        dialogo("Ok");

        digitar(R.id.editDestinatario, "11222333000181#@");
        digitar(R.id.editProduto, "7891058001151#@");
        digitar(R.id.editProduto, "103#@");
        // A barcode and a product code give two rows, and they are stored as products 101 and 103.
        assertEquals(2, lista().getAdapter().getCount());
        shadowOf(tela()).clickMenuItem(R.id.menu_finalizar_entrada);
        dialogo("Sim");
        assertTrue(textoDialogo().contains("Pedido enviado com sucesso!"));
        assertTrue(dialogo("Ok") instanceof MenuMovimentar);
        JSONObject r = Servidor.armazem().acha("reposicoes", "scnpj_emp", "11222333000181");
        assertEquals("[\"101\",\"103\"]", r.optJSONArray("produtos").toString());
    }

    @Test
    public void empilhadeiraFinalizaAOrdemDaPosicaoConferida() {
        menu();
        assertTrue(clicar(R.id.imgEmpilhadeira) instanceof Empilhadeira);
        // Validate loads the forklift orders; with filter 0 both are listed.
        clicar(R.id.btValidar);
        assertEquals(2, lista().getAdapter().getCount());
        ((Spinner) tela().findViewById(R.id.comboFiltro)).setSelection(1);
        rodar();
        // Filter index 1 leaves only order 8002 at 04-03-02; the filter is then reset so the first
        // row is order 8001.
        assertEquals("04-03-02 8002 - ARMAZEM GERAL HOSPITAL SANTA CLARA \n", linhas());
        ((Spinner) tela().findViewById(R.id.comboFiltro)).setSelection(0);
        rodar();
        lista().performItemClick(lista().getAdapter().getView(0, null, lista()), 0, 0);
        assertTrue(rodar() instanceof Empilhadeira01);
        assertEquals("DESCER", texto(R.id.textoComando));
        digitar(R.id.editPosicaoOrigem, "04-01-02#@");
        dialogo("Sim");
        // A scanned origin other than the order's own is refused after the confirmation.
        assertTrue(textoDialogo().contains("POSIÇÃO INVÁLIDA!"));
        dialogo("Ok");
        digitar(R.id.editPosicaoOrigem, "04-01-01#@");
        assertTrue(dialogo("Sim") instanceof Empilhadeira);
        assertEquals("Movimentação Concluída com Sucesso!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, lista().getAdapter().getCount());
        // The right origin closes order 8001, shows the toast and leaves one order in the list.
        assertEquals("FINALIZADA", Servidor.armazem().acha("empilhadeira", "id", "8001").optString("status"));

        lista().performItemClick(lista().getAdapter().getView(0, null, lista()), 0, 0);
        rodar();
        // Order 8002 is marked finished in the store while its screen is open, so confirming it
        // gets a NOK and stays on Empilhadeira01.
        servidor.Resposta.put(Servidor.armazem().acha("empilhadeira", "id", "8002"), "status", "FINALIZADA");
        digitar(R.id.editPosicaoOrigem, "04-03-02#@");
        assertTrue(dialogo("Sim") instanceof Empilhadeira01);
        assertTrue(textoDialogo().contains("NOK - Ordem 8002 já foi finalizada!"));
    }

    /** LiberarMovimentacao from its four callers, each freeing what another user holds. */
    @Test
    public void liberarMovimentacaoDesbloqueiaRessuprimentoPickingDerrubadaEInventario() throws Exception {
        // Seeds work held by DEMO: resupply 7001 in progress with a pending job, a picking job, a
        // knock-down and an inventory position.
        servidor.Armazem a = Servidor.armazem();
        JSONObject r = a.acha("ressuprimentos", "cod_wmc", "7001");
        servidor.Resposta.put(r, "login", "DEMO");
        servidor.Resposta.put(r, "status", "EM_ANDAMENTO");
        a.setPendencia("DEMO", new JSONObject("{\"acao\":\"2\",\"data\":[{\"cod_wmc\":\"7001\"}]}"));
        a.adiciona("separacoes", new JSONObject("{\"cod_we\":\"5991\",\"login\":\"DEMO\",\"itens\":[{\"sshow_wmse\":\"04-01-01\"}]}"));
        a.adiciona("derrubadas", new JSONObject("{\"derrubada_id\":\"8991\",\"login\":\"DEMO\",\"prod_atual\":\"101\"}"));
        a.adiciona("inventarios", new JSONObject("{\"cod_wi\":\"9991\",\"situacao\":\"ABERTO\",\"posicoes\":[{\"sshow_wmse\":\"04-01-01\",\"usuario\":\"DEMO\"}]}"));

        menu();
        assertTrue(clicar(R.id.imgLiberarMovimentacao) instanceof LiberarMovimentacao);
        digitar(R.id.editMovimentacao, "7001");
        clicar(R.id.btValidar);
        assertTrue(textoDialogo().contains("Ressuprimento 7001 liberado!"));
        assertTrue(dialogo("Ok") instanceof MenuMovimentar);
        // Releasing 7001 sets it to LIVRE and also removes DEMO's pending job.
        assertEquals("LIVRE", r.optString("status"));
        assertNull(a.pendencia("DEMO"));

        voltar();
        clicar(R.id.imgMenuSeparar);
        clicar(R.id.imgDesbloquearSeparacao);
        digitar(R.id.editMovimentacao, "5991");
        // Releasing a picking job also needs a position, given in the extra field.
        digitar(R.id.editadicional, "04-01-01");
        clicar(R.id.btValidar);
        assertTrue(textoDialogo().contains("wSaída 5991 liberada (estava com DEMO)!"));
        dialogo("Ok");
        clicar(R.id.imgDesbloquearDerrubada);
        digitar(R.id.editMovimentacao, "8991");
        // The knock-down release takes the holder's login in the extra field, here typed lower
        // case.
        digitar(R.id.editadicional, "demo");
        clicar(R.id.btValidar);
        assertTrue(textoDialogo().contains("Derrubada 8991 liberada!"));
        dialogo("Ok");
        assertEquals("", a.acha("separacoes", "cod_we", "5991").optString("login"));
        assertEquals("", a.acha("derrubadas", "derrubada_id", "8991").optString("login"));

        voltar();
        clicar(R.id.imgMenuInventariar);
        clicar(R.id.imgLiberarMovimentacao);
        // From the inventory menu the same screen releases by operator name, freeing DEMO's single
        // inventory position.
        digitar(R.id.editMovimentacao, "DEMO");
        clicar(R.id.btValidar);
        assertTrue(textoDialogo().contains("1 posição(ões) de inventário liberada(s) do operador DEMO!"));
        dialogo("Ok");
        assertEquals("", a.acha("inventarios", "cod_wi", "9991").optJSONArray("posicoes").getJSONObject(0).optString("usuario"));
    }

    @Test
    public void liberarMovimentacaoRecusaCodigoDesconhecidoOuLivre() {
        menu();
        clicar(R.id.imgLiberarMovimentacao);
        // Each case is a code and the expected NOK; 7001 is unblocked here because this test seeds
        // nothing.
        for (String[] caso : new String[][]{{"9999", "NOK - Movimentação 9999 não encontrada!"},
                {"7001", "NOK - Ressuprimento 7001 não está bloqueado!"}}) {
            digitar(R.id.editMovimentacao, caso[0]);
            assertTrue(clicar(R.id.btValidar) instanceof LiberarMovimentacao);
            assertTrue(textoDialogo().contains(caso[1]));
            // A refusal clears the code field and keeps the release screen on top.
            assertEquals("", texto(R.id.editMovimentacao));
            dialogo("Ok");
        }
    }
}
