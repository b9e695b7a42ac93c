/*
 * Runs the product and pallet put-away flows end to end and checks both the dialogs and the stock
 * rows the server ends up with. Product tests pick a wEntrada from a list, then repeat this order:
 * scan a label, scan a position, confirm, enter a quantity, validate. Pallet tests scan a pallet,
 * choose the stage or not, and end with a position. estoque and chamadas read the server's store
 * and call log after the screens act, so the assertions see the server state and not only the UI.
 * Refusal tests cover unknown codes, wrong positions and overlarge quantities, and check that
 * fields are cleared and stock is left unchanged.
 */
package br.com.ixrodor.coletor.enderecar;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.ListView;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.TesteColetor;
import br.com.ixrodor.coletor.menus.MenuEnderecar;
import servidor.Servidor;

/** Putting away products and pallets, from MenuEnderecar against the stand-in server. */
public class EnderecarTest extends TesteColetor {

    private Activity abrir(int icone) {
        assertTrue(abrirMenu("admin", "1234", R.id.imgMenuEnderecar) instanceof MenuEnderecar);
        return clicar(icone);
    }

    /** The stock record of a label at a position of warehouse 1, or null. */
    private JSONObject estoque(String etiqueta, String posicao) {
        // Many stock rows can share a label, so rows are filtered by label and the first one with
        // cod_wms "1" at the given position is returned.
        for (JSONObject e : Servidor.armazem().filtra("estoque", "etiqueta", etiqueta)) {
            if (e.optString("cod_wms").equals("1") && e.optString("sshow_wmse").equals(posicao)) return e;
        }
        return null;
    }

    /**
     * Counts the server calls whose "metodo" matches. A count of 0 proves that a check happened on
     * the device before any request was sent.
     */
    private int chamadas(String metodo) {
        int n = 0;
        for (JSONObject c : Servidor.chamadas()) if (c.optString("metodo").equals(metodo)) n++;
        return n;
    }

    /** Label → suggestion → position → confirm → quantity, as the screen asks; gives the position. */
    private String enderecar(String etiqueta, String quantidade) {
        bipar(R.id.editEtiquetaEmbalagem, etiqueta + "::");
        dialogo("Ok");
        // The label text "Posição: 01-01-01" becomes "01-01-01", which is scanned back as the
        // position, so the suggestion is always accepted.
        String sugestao = texto(R.id.lblPosicao).replace("Posição: ", "");
        bipar(R.id.editPosicao, sugestao + "::");
        dialogoCom("Deseja continuar?");
        dialogo("Sim");
        digitar(R.id.editQuantidade, quantidade);
        clicar(R.id.btValidar);
        return sugestao;
    }

    @Test
    public void enderecaOsProdutosDeUmaWEntradaEtiquetaPorEtiqueta() {
        Activity t = abrir(R.id.imgEnderecarProduto);
        assertTrue(t instanceof EnderecarProduto);
        // The first wEntrada listed is the one whose labels 210001 and 210002 are put away below.
        assertEquals(2, ((ListView) t.findViewById(R.id.listaDocumentos)).getAdapter().getCount());
        assertTrue(tocarItem(R.id.listaDocumentos, 0) instanceof EnderecarProduto01);

        // the suggestion for a product already stored is where it is
        assertEquals("01-01-01", enderecar("210001", "6"));
        // 6 of the label's 10 units go to the suggested position, and the stock row then shows 6.
        dialogoCom("6 de 10 endereçado(s) em 01-01-01");
        dialogo("Ok");
        assertEquals("6", estoque("210001", "01-01-01").optString("dquant_wepd"));

        // the rest of the label, then the last label: the wEntrada is done and leaves the list
        bipar(R.id.editEtiquetaEmbalagem, "210001::");
        dialogo("Ok");
        assertEquals("Endereçado: 6 de 10", texto(R.id.lblQuantidade));
        bipar(R.id.editPosicao, "01-01-01::");
        dialogo("Sim");
        digitar(R.id.editQuantidade, "4");
        clicar(R.id.btValidar);
        dialogo("Ok");
        String posicao = enderecar("210002", "4");
        // When the last label is done, the wEntrada is finished and drops from the list, so the
        // count falls from 2 to 1.
        dialogoCom("Endereçamento concluido!");
        t = dialogo("Ok");
        assertTrue(t instanceof EnderecarProduto);
        assertEquals(1, ((ListView) t.findViewById(R.id.listaDocumentos)).getAdapter().getCount());
        assertEquals("10", estoque("210001", "01-01-01").optString("dquant_wepd"));
        assertEquals("4", estoque("210002", posicao).optString("dquant_wepd"));
        procurarNoEstoque("210002");
        // The line itself is the failure message. The stock search must show the new position and
        // the quantity 4.
        assertTrue(linha(0), linha(0).contains("Posição: " + posicao + " ") && linha(0).endsWith("Quantidade 4 "));
    }

    @Test
    public void posicaoLidaAntesDaEtiquetaMostraARecusaDoServidor() {
        abrir(R.id.imgEnderecarProduto);
        tocarItem(R.id.listaDocumentos, 0);
        // The position is scanned with no label read yet. The screen still sends it, and it shows
        // the server's refusal as is.
        assertTrue(bipar(R.id.editPosicao, "01-01-01#@") instanceof EnderecarProduto01);
        dialogoCom("Parâmetro etiqueta não informado!");
        dialogo("Ok");
        // After the refusal the normal flow still works from the start.
        assertEquals("01-01-01", enderecar("210001", "6"));
        dialogoCom("6 de 10 endereçado(s) em 01-01-01");
    }

    @Test
    public void enderecarProdutoRecusaWEntradaEtiquetaPosicaoEQuantidadeErradas() {
        abrir(R.id.imgEnderecarProduto);
        digitar(R.id.editEtiquetawEstoque, "5999");
        assertTrue(clicar(R.id.btValidar) instanceof EnderecarProduto);
        dialogoCom("NOK - wEntrada 5999 não encontrada!");
        dialogo("Ok");

        digitar(R.id.editEtiquetawEstoque, "5602");
        assertTrue(clicar(R.id.btValidar) instanceof EnderecarProduto01);
        // a label already put away
        bipar(R.id.editEtiquetaEmbalagem, "210003::");
        dialogo("Ok");
        dialogoCom("Produto já foi endereçado!");
        dialogo("Ok");
        assertEquals("", texto(R.id.editEtiquetaEmbalagem));

        // rule 1: only the suggested position, checked before asking the server
        bipar(R.id.editEtiquetaEmbalagem, "210004::");
        dialogo("Ok");
        assertEquals("Posição: *** 01-01-02 ***", texto(R.id.lblPosicao));
        bipar(R.id.editPosicao, "01-03-01::");
        dialogoCom("Posição deve ser: 01-01-02");
        // No validation call was made, which proves that the wrong position was caught on the
        // device.
        assertEquals(0, chamadas("validar_enderecamento_produtos"));
        dialogo("Ok");

        // more than the label's balance
        bipar(R.id.editPosicao, "01-01-02::");
        dialogo("Sim");
        digitar(R.id.editQuantidade, "25");
        clicar(R.id.btValidar);
        // The label's balance is 20, so 25 is refused and no stock row is created at 01-01-02.
        dialogoCom("NOK - Quantidade 25 maior que o saldo a endereçar (20)!");
        assertNull(estoque("210004", "01-01-02"));
    }

    @Test
    public void enderecaUmPaleteDiretoNaPosicao() {
        Activity t = abrir(R.id.imgEnderecarPalete);
        assertTrue(t instanceof EnderecarPalete);
        // The first warehouse is preselected, so the next page opens without choosing one.
        assertEquals("0001-ARMAZEM GERAL", ((Spinner) t.findViewById(R.id.comboArmazem)).getSelectedItem());
        assertTrue(clicar(R.id.btnNextPage) instanceof EnderecarPalete01);
        bipar(R.id.editEtiquetaEmbalagem, "710001::");
        dialogoCom("Deseja USAR STAGE?");
        assertTrue(dialogo("Não") instanceof EnderecarPalete03);
        bipar(R.id.editPosicao, "01-03-01::");
        dialogoCom("Palete 710001 endereçado em 01-03-01");
        assertTrue(dialogo("Ok") instanceof EnderecarPalete);
        // Pallet 710001 carries label 220001. Its 50 units end at 01-03-01 and none remain at
        // 00-00-01.
        assertEquals("50", estoque("220001", "01-03-01").optString("dquant_wepd"));
        assertNull(estoque("220001", "00-00-01"));
    }

    @Test
    public void enderecaPaletesPeloStageEJuntaNoStageOcupado() {
        abrir(R.id.imgEnderecarPalete);
        clicar(R.id.btnNextPage);
        bipar(R.id.editEtiquetaEmbalagem, "710001::");
        assertTrue(dialogo("Sim") instanceof EnderecarPalete02);
        // With "Sim" the stage screen offers the first free stage, 09-00-01.
        assertEquals("09-00-01", texto(R.id.editPosicao_stage));
        assertTrue(clicar(R.id.btValidar) instanceof EnderecarPalete03);
        bipar(R.id.editPosicao, "01-03-01::");
        dialogoCom("Palete 710001 no stage 09-00-01, destino 01-03-01");
        assertTrue(dialogo("Ok") instanceof EnderecarPalete);
        // The pallet stays in the stage, and its final destination is recorded apart from its
        // stock.
        assertNotNull(estoque("220001", "09-00-01"));

        // the next pallet to the same stage: its destination comes from the pallet already there
        clicar(R.id.btnNextPage);
        bipar(R.id.editEtiquetaEmbalagem, "710002::");
        dialogo("Sim");
        // 09-00-01 is taken, so 09-00-02 is offered. Typing the occupied stage leads to the merge
        // question.
        assertEquals("09-00-02", texto(R.id.editPosicao_stage));
        digitar(R.id.editPosicao_stage, "09-00-01");
        clicar(R.id.btValidar);
        dialogoCom("Juntar produtos?");
        dialogo("Sim");
        dialogoCom("Palete 710002 no stage 09-00-01, destino 01-03-01");
        assertTrue(dialogo("Ok") instanceof EnderecarPalete);
        assertNotNull(estoque("220002", "09-00-01"));
        // The merged pallet takes the destination 01-03-01 from the pallet already in the stage
        // and stores it as sshow_wmse_definitiva.
        assertEquals("01-03-01", Servidor.armazem().acha("paletes_enderecamento", "cod_wpal", "710002")
                .optString("sshow_wmse_definitiva"));
    }

    @Test
    public void enderecarPaleteRecusaPaleteEStageErrados() {
        abrir(R.id.imgEnderecarPalete);
        clicar(R.id.btnNextPage);
        bipar(R.id.editEtiquetaEmbalagem, "7.1::");
        // "7.1" contains a dot, so the check on the device shows a toast and no dialog appears.
        assertEquals("Palete não pode conter caracteres especiais!", ShadowToast.getTextOfLatestToast());

        bipar(R.id.editEtiquetaEmbalagem, "799999::");
        // The stage question still comes before the server lookup, so the refusal arrives with the
        // screen still on EnderecarPalete01.
        assertTrue(dialogo("Sim") instanceof EnderecarPalete01);
        dialogoCom("NOK - Palete 799999 não encontrado!");
        assertEquals("", texto(R.id.editEtiquetaEmbalagem));
        dialogo("Ok");

        bipar(R.id.editEtiquetaEmbalagem, "710001::");
        dialogo("Sim");
        digitar(R.id.editPosicao_stage, "01-03-01");
        // A storage position typed as a stage is refused, the screen stays, and the field is
        // emptied.
        assertTrue(clicar(R.id.btValidar) instanceof EnderecarPalete02);
        dialogoCom("NOK - Posição 01-03-01 não é um stage!");
        assertEquals("", texto(R.id.editPosicao_stage));
        dialogo("Ok");

        // Não: a stage is no destination, and the position is asked again
        voltar();
        clicar(R.id.btnNextPage);
        bipar(R.id.editEtiquetaEmbalagem, "710001::");
        dialogo("Não");
        bipar(R.id.editPosicao, "09-00-02::");
        dialogoCom("NOK - Posição 09-00-02 não é de armazenagem!");
        assertEquals("", texto(R.id.editPosicao));
        // Every refusal leaves the pallet's stock at 00-00-01.
        assertNotNull(estoque("220001", "00-00-01"));
    }
}
