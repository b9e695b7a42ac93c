/*
 * Exercises the Conferir Entrada flow end to end through the shared TesteConferir steps. Each test
 * checks both the screens reached and the rows left in the Servidor store under
 * conferencias_entrada. Tests seed saved lines with gravada and open the receipt list through
 * abrirEntrada. They reach the edit form through editar, which chains code entry, listing, detail,
 * menu and a confirmation dialog. Covered are recording, editing back into the form, finishing a
 * receipt, per-pallet entry, an unknown code, a product with no packaging and deleting the last
 * line.
 */
package br.com.ixrodor.coletor.conferir;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.consultas.ConsultaPesquisas;
import servidor.Servidor;

public class ConferirEntradaTest extends TesteConferir {

    /** MenuGeral → MenuConferir → Conferir Entrada, the pending receipts listed. */
    private Activity abrirEntrada() {
        menuConferir("admin", "1234");
        return clicar(R.id.imgConferirEntrada);
    }

    /**
     * Opens the manufacturer search, filters by part of the name and taps the first result; the
     * form then shows the manufacturer in lblFabricante.
     */
    private void escolherFabricante(String parte) {
        assertTrue(clicar(R.id.btFabricante) instanceof ConsultaPesquisas);
        digitar(R.id.editFabricante, parte);
        clicar(R.id.btPesquisar);
        tocar(R.id.detalhe, 0);
    }

    /**
     * Looks up a store row by cod_we; the delete test expects null once no row matches.
     */
    private JSONObject linha(String cod_we) {
        return Servidor.armazem().acha("conferencias_entrada", "cod_we", cod_we);
    }

    @Test
    public void confereGravaEditaEFinalizaUmaEntrada() {
        Activity t = abrirEntrada();
        assertTrue(t instanceof ConferirEntrada);
        // Two pending receipts are listed at the start; after one is finished the same list shows
        // one.
        assertEquals(2, linhas(R.id.listaDocumentos));

        t = tocar(R.id.listaDocumentos, 0);
        assertTrue(t instanceof ConferirEntrada01);
        assertEquals("LUVA PROCEDIMENTO M", texto(R.id.lblDescricao));
        assertFalse(menuVisivel(R.id.menu_finalizar_entrada));  // manual receipt: not before a line
        digitar(R.id.editQuantidade, "20");
        escolherFabricante("beta");
        assertEquals("2 - INDUSTRIA BETA", texto(R.id.lblFabricante));
        clicar(R.id.btValidar);
        assertEquals("Lançamento efetuado com sucesso!", ShadowToast.getTextOfLatestToast());
        JSONObject l = linha("4001");
        assertEquals("1031", l.optString("cod_prodemb"));
        assertEquals("20", l.optString("dquant_wepd"));
        // The finish menu item shows only once the receipt has a saved line.
        assertTrue(menuVisivel(R.id.menu_finalizar_entrada));

        // listing → detail → edit: the line comes back to the form and is saved under its code
        assertTrue(clicar(R.id.btnNextPage) instanceof EntradaConferidaListagem);
        assertTrue(tocar(R.id.detalhe, 0) instanceof EntradaConferidaDetalhe);
        menu(R.id.menu_editar);
        // Confirming the edit dialog returns to ConferirEntrada01 with the saved quantity back in
        // the form.
        t = dialogo("Sim");
        assertTrue(t instanceof ConferirEntrada01);
        assertEquals("20", texto(R.id.editQuantidade));
        digitar(R.id.editQuantidade, "18");
        clicar(R.id.btValidar);
        // Saving the edit must rewrite the existing row: a second row with the same cod_we would
        // make this size 2.
        assertEquals(1, Servidor.armazem().filtra("conferencias_entrada", "cod_we", "4001").size());
        assertEquals("18", linha("4001").optString("dquant_wepd"));

        // Finishing needs two confirmations before the list reopens; entering the same code
        // afterwards reports the receipt as already finished.
        menu(R.id.menu_finalizar_entrada);
        dialogo("Sim");
        t = dialogo("Sim");
        assertTrue(t instanceof ConferirEntrada);
        assertEquals(1, linhas(R.id.listaDocumentos));
        digitar(R.id.editEtiquetawEstoque, "4001");
        clicar(R.id.btValidar);
        assertTrue(textoDialogo().contains("já está finalizada"));
    }

    /** Opens the receipt, its saved lines, the first line's detail, and asks to edit it. */
    private Activity editar(String cod_we) {
        digitar(R.id.editEtiquetawEstoque, cod_we);
        clicar(R.id.btValidar);
        clicar(R.id.btnNextPage);
        tocar(R.id.detalhe, 0);
        menu(R.id.menu_editar);
        return dialogo("Sim");
    }

    /**
     * Reads a spinner's selected item as its display text, for example "1012 => UNIDADE".
     */
    private String item(int combo) {
        return String.valueOf(((Spinner) tela().findViewById(combo)).getSelectedItem());
    }

    /**
     * Adds a saved line straight to the store. Pallet 55, quantity 7, secondary packing 4, lot LX,
     * serial S1, manufacturer 3 and both dates are fixed. Only line code, receipt, product,
     * packaging and price vary, so the edit form can be checked against known values.
     */
    private void gravada(String cod_wepdc, String cod_we, String cod_prod, String emb, String preco) {
        Servidor.armazem().adiciona("conferencias_entrada", servidor.Resposta.item("cod_wepdc", cod_wepdc,
                "cod_we", cod_we, "cod_prod", cod_prod, "cod_prodemb", emb, "cod_wpal", "55", "dquant_wepd", "7",
                "demb_sec", "4", "dentrada_wappd", preco, "slote_wepd", "LX", "sserie_wapd", "S1",
                "cod_prodfab", "3", "dtfabricacao_wapd", "01/01/2025", "dtvalidade_wapd", "01/01/2027",
                "spatrimonio_wepd", "MARCA"));
    }

    @Test
    public void editarTrazProdutoEmbalagemEPrecoDaLinhaGravada() {
        gravada("5001", "4001", "101", "1012", "");
        gravada("5002", "4002", "104", "1041", "13.00");
        abrirEntrada();

        // product not the first of the combo, embalagem not the first of its list
        assertTrue(editar("4001") instanceof ConferirEntrada01);
        // Product 101 is not the combo's first item and packaging 1012 is not the first of its
        // list, so a form that fell back to index 0 would fail here.
        assertTrue(item(R.id.comboCodigo).startsWith("7891058001151 "));
        assertEquals("1012 => UNIDADE", item(R.id.comboEmbalagem));
        assertEquals("LX", texto(R.id.editLote));
        clicar(R.id.btValidar);
        assertEquals("1012", linha("4001").optString("cod_prodemb"));
        voltar();

        // receipt per pallet, with prices: every field comes back, the second price kept
        editar("4002");
        assertEquals("13.00", item(R.id.comboPreco));
        assertEquals("55", texto(R.id.editPalete));
        assertEquals("4", texto(R.id.editEmbSec));
        assertEquals("MARCA", texto(R.id.editPatrimonio));
        assertEquals("LABORATORIO GAMA", texto(R.id.lblFabricante));
        digitar(R.id.editQuantidade, "9");
        clicar(R.id.btValidar);
        JSONObject l = linha("4002");
        // The edit keeps the line's own cod_wepdc, so the same row is rewritten rather than a new
        // one added.
        assertEquals("5002", l.optString("cod_wepdc"));
        assertEquals("13.00", l.optString("dentrada_wappd"));
        assertEquals("9", l.optString("dquant_wepd"));
    }

    @Test
    public void porPaleteGravaOProdutoEscolhidoDepoisDoPalete() {
        abrirEntrada();
        digitar(R.id.editEtiquetawEstoque, "4002");
        clicar(R.id.btValidar);
        // Focus is put in the pallet field first, so that picking a product below moves focus out
        // of it and fires its listener.
        tela().findViewById(R.id.editPalete).requestFocus();
        digitar(R.id.editPalete, "56");
        // picking a product moves focus out of the pallet field, whose listener rebuilds the list
        ((Spinner) tela().findViewById(R.id.comboCodigo)).setSelection(1);
        // Runs the pending work so the rebuilt list and the selection are settled before being
        // read back.
        rodar();
        assertTrue(item(R.id.comboCodigo).startsWith("7890000003031 "));
        digitar(R.id.editEmbSec, "2");
        digitar(R.id.editQuantidade, "5");
        escolherFabricante("beta");
        clicar(R.id.btValidar);
        assertEquals("Lançamento efetuado com sucesso!", ShadowToast.getTextOfLatestToast());
        // Product 103 is the one picked at index 1; the saved line shows that the rebuild did not
        // reset the choice.
        assertEquals("103", linha("4002").optString("cod_prod"));

        // editing it: leaving the pallet field keeps 103 and asks for its own packagings
        clicar(R.id.btnNextPage);
        tocar(R.id.detalhe, 0);
        menu(R.id.menu_editar);
        dialogo("Sim");
        // Moving focus into the pallet field and then out of it runs the same rebuild as on entry,
        // now for the edited line.
        tela().findViewById(R.id.editPalete).requestFocus();
        tela().findViewById(R.id.editQuantidade).requestFocus();
        rodar();
        digitar(R.id.editQuantidade, "6");
        clicar(R.id.btValidar);
        JSONObject l = linha("4002");
        assertEquals("6", l.optString("dquant_wepd"));
        assertEquals("103", l.optString("cod_prod"));
        // 1031 is the packaging recorded for product 103, the same value the first test saved.
        assertEquals("1031", l.optString("cod_prodemb"));
    }

    @Test
    public void codigoDesconhecidoEmbalagemAusenteEExclusao() {
        gravada("5001", "4001", "101", "1012", "");
        menuConferir("operador", "4321");
        assertFalse(tela().findViewById(R.id.imgMontarPalete).isEnabled());  // ACL montar_palete
        clicar(R.id.imgConferirEntrada);
        digitar(R.id.editEtiquetawEstoque, "9999");
        // An unknown receipt code keeps the list screen and shows a NOK dialog.
        assertTrue(clicar(R.id.btValidar) instanceof ConferirEntrada);
        assertTrue(textoDialogo().contains("NOK - wEntrada 9999 não encontrada!"));
        dialogo("Ok");

        // a product with no embalagem: the NOK is shown once and not asked again (it looped)
        digitar(R.id.editEtiquetawEstoque, "4001");
        clicar(R.id.btValidar);
        ((Spinner) tela().findViewById(R.id.comboCodigo)).setSelection(2);
        rodar();
        assertTrue(textoDialogo().contains("sem embalagem cadastrada"));
        // Closing the NOK leaves the form open; had it been asked again, another dialog would be
        // on screen instead.
        assertTrue(dialogo("Ok") instanceof ConferirEntrada01);

        // delete the only line: the listing reloads, finds none and closes
        clicar(R.id.btnNextPage);
        tocar(R.id.detalhe, 0);
        menu(R.id.menu_excluir);
        dialogo("Sim");
        assertTrue(textoDialogo().contains("Não existem lançamentos"));
        assertTrue(dialogo("Ok") instanceof ConferirEntrada01);
        // The deletion removes the row from the store, not only from the listing.
        assertNull(linha("4001"));
    }
}
