/*
 * Drives the inventory counting screens through the TesteColetor helpers and checks both what the
 * screens show and what the Servidor store records. abrir goes from the main menu to the list of
 * open inventories, contar performs one count on the Inventariar02 screen, and posicao reads a
 * position of inventory 9001 straight from the store so its user and finished flags can be
 * asserted. The first test skips one position, then counts and finishes the next; the second
 * covers refusals, a recount that removes earlier counts, and leaving a position without finishing
 * it.
 */
package br.com.ixrodor.coletor.inventariar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.TesteColetor;
import br.com.ixrodor.coletor.menus.MenuInventariar;
import servidor.Servidor;

/** Counting stock position by position, from MenuInventariar against the stand-in server. */
public class InventariarTest extends TesteColetor {

    /** MenuGeral → MenuInventariar → Inventariar, the open inventories listed. */
    private Activity abrir() {
        // Checking the intermediate menu makes a navigation failure show up here instead of as a
        // wrong screen after the next click.
        assertTrue(abrirMenu("admin", "1234", R.id.imgMenuInventariar) instanceof MenuInventariar);
        // Returns whatever activity is on top after the click; both tests expect Inventariar, the
        // list of open inventories.
        return clicar(R.id.imgInventariar);
    }

    /** Position sshow_wmse of inventory 9001. */
    private JSONObject posicao(String sshow_wmse) {
        // Reads the live store, so the result reflects what the app has changed so far; it expects
        // inventory 9001 to exist and to have a posicoes array.
        JSONArray l = Servidor.armazem().acha("inventarios", "cod_wi", "9001").optJSONArray("posicoes");
        for (int i = 0; i < l.length(); i++) {
            // Returns the first position whose sshow_wmse matches; callers only ask for positions
            // that exist, because they call optString on the result straight away.
            if (l.optJSONObject(i).optString("sshow_wmse").equals(sshow_wmse)) return l.optJSONObject(i);
        }
        // A null here would make the caller's optString throw, which fails the test.
        return null;
    }

    /** Reads a label, picks the package at pos and confirms the quantity. */
    private void contar(String etiqueta, int pos, String quantidade) {
        // The label is read first, so pos indexes the packages that comboEmbalagem offers for that
        // label; the tests pass 0 or 1.
        bipar(R.id.editEtiquetaEmbalagem, etiqueta + "::");
        ((Spinner) tela().findViewById(R.id.comboEmbalagem)).setSelection(pos);
        digitar(R.id.editQuantidade, quantidade);
        // The confirm button has to be visible once the label, package and quantity are set, and
        // this is checked before pressing it.
        assertEquals(View.VISIBLE, tela().findViewById(R.id.btConfirmarContagem).getVisibility());
        clicar(R.id.btConfirmarContagem);
    }

    @Test
    public void pulaUmaPosicaoContaEFinalizaAProxima() {
        // Every step returns the activity on top, and rodar runs the pending UI work so that the
        // screen opened by the item click is in place.
        Activity t = abrir();
        assertTrue(t instanceof Inventariar);
        shadowOf((ListView) t.findViewById(R.id.listaDocumentos)).performItemClick(0);
        assertTrue(rodar() instanceof Inventariar01);
        // The first position offered for the first inventory is 01-01-01 in MATRIZ SAO PAULO,
        // ARMAZEM GERAL.
        assertEquals("MATRIZ SAO PAULO|ARMAZEM GERAL|01-01-01", texto(R.id.txtUnidade) + "|" + texto(R.id.txtArmazem)
                + "|" + texto(R.id.txtPosicao));

        // skipping asks for the position after this one
        clicar(R.id.btPular);
        dialogoCom("Deseja pular a posição?");
        assertTrue(dialogo("Sim") instanceof Inventariar01);
        // The skip call carries seq_pos "1", and the screen moves on to the next position,
        // 01-01-02.
        assertEquals("1", ultimaChamada("inventario_inventariar").optString("seq_pos"));
        assertEquals("01-01-02", texto(R.id.txtPosicao));

        assertTrue(bipar(R.id.editPosicao, "01-01-02::") instanceof Inventariar02);
        // Scanning the position claims it for the logged-in user; the store holds the name upper
        // case even though the login typed was "admin".
        assertEquals("ADMIN", posicao("01-01-02").optString("usuario"));
        // 35 of the label 200003 and 2 boxes of 10 of 200001, its unit package chosen as 20 units
        contar("200003", 0, "35");
        dialogoCom("Contagem registrada com sucesso!");
        dialogo("Ok");
        // Package index 1 with 20 units is the second count, on the same position.
        contar("200001", 1, "20");
        // The last inventario_contagem call names the package that was chosen, 1012.
        assertEquals("1012", ultimaChamada("inventario_contagem").optString("cod_prodemb_ORIGINAL"));
        dialogo("Ok");

        // Finishing asks two confirmations before the server reports the position finished.
        clicar(R.id.btFinalizarContagem);
        dialogo("Sim");
        dialogo("Sim");
        dialogoCom("Contagem da posição 01-01-02 finalizada");
        assertTrue(dialogo("Ok") instanceof Inventariar);
        // The store marks the position finished with "1".
        assertEquals("1", posicao("01-01-02").optString("finalizada"));
        // the query screen shows the count: 35 of 200003 there, and 2 of 200001 beside its 100 elsewhere
        procurarNoEstoque("200003");
        assertTrue(linha(0), linha(0).contains("Posição: 01-01-02 ") && linha(0).endsWith("Quantidade 35 "));
        voltar();
        // After going back, the query screen is scanned again, this time for label 200001 ending
        // in "#@".
        bipar(R.id.editEtiquetaEmbalagem, "200001#@");
        assertTrue(linha(1), linha(1).contains("Posição: 01-01-02 ") && linha(1).endsWith("Quantidade 2 "));
    }

    @Test
    public void recusaInventarioEPosicaoErrados_recontaEVoltarLiberaAPosicao() {
        abrir();
        // An unknown inventory code is refused with a NOK dialog, and the list screen stays on
        // top.
        digitar(R.id.editEtiquetawEstoque, "9999");
        assertTrue(clicar(R.id.btValidar) instanceof Inventariar);
        dialogoCom("NOK - Inventário 9999 não encontrado!");
        dialogo("Ok");

        digitar(R.id.editEtiquetawEstoque, "9001");
        clicar(R.id.btValidar);
        // A position outside inventory 9001 is refused, and the screen stays on Inventariar01.
        assertTrue(bipar(R.id.editPosicao, "01-03-01::") instanceof Inventariar01);
        dialogoCom("NOK - Posição 01-03-01 não pertence ao inventário 9001!");
        dialogo("Ok");

        // a position another user is counting
        servidor.Resposta.put(posicao("01-02-01"), "usuario", "DEMO");
        // The position was given to DEMO in the store just before, so the server refuses it and
        // names the holder.
        bipar(R.id.editPosicao, "01-02-01::");
        dialogoCom("NOK - Posição 01-02-01 em contagem por DEMO!");
        dialogo("Ok");

        // a label counted again: RC, Sim removes its counts
        bipar(R.id.editPosicao, "01-01-01::");
        contar("200001", 0, "5");
        dialogo("Ok");
        // Counting the same label and package again (3 after 5) brings up a dialog quoting the
        // earlier 5; answering Sim deletes every count for the label at that position.
        contar("200001", 0, "3");
        dialogoCom("já contada nesta posição (5)");
        dialogo("Sim");
        dialogoCom("Lançamentos eliminados com sucesso!");
        dialogo("Ok");
        // After the deletion the inventory's contagens array is empty.
        assertEquals(0, Servidor.armazem().acha("inventarios", "cod_wi", "9001").optJSONArray("contagens").length());

        // back releases the position and leaves the stock as it was
        assertTrue(voltar() instanceof Inventariar);
        assertEquals("", posicao("01-01-01").optString("usuario"));
        // The stock record of label 200001 still holds 100, because counting did not change it.
        assertEquals("100", Servidor.armazem().acha("estoque", "etiqueta", "200001").optString("dquant_wepd"));
    }
}
