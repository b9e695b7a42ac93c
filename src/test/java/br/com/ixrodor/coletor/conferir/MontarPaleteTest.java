/*
 * Covers building shipping pallets. A pallet code opens MontarPaleteItems, and each label read
 * assigns its volume to that pallet in the store. A label from another wSaída first asks for
 * confirmation. palete reads a volume's pallet back by label. Further tests take off one volume
 * and a whole wSaída, and check an unknown pallet, a finished one and a volume already on another
 * pallet.
 */
package br.com.ixrodor.coletor.conferir;

import static org.junit.Assert.*;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Test;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.consultas.ConsultaConsultarVolume01;
import br.com.ixrodor.coletor.consultas.ConsultaConsultarVolume02;
import servidor.Servidor;

public class MontarPaleteTest extends TesteConferir {

    /**
     * When acha finds no row for the label this throws a NullPointerException, which fails the
     * test.
     */
    private String palete(String etiqueta) {
        return Servidor.armazem().acha("volumes", "etiqueta", etiqueta).optString("palete");
    }

    @Test
    public void montaEFinalizaUmPalete() {
        Activity t = abrirDocumento("admin", "1234", R.id.imgMontarPalete, "900001");
        assertTrue(t instanceof MontarPaleteItems);
        // Pallet 900001 starts with no volumes.
        assertEquals(0, linhas(R.id.listView));

        ler(R.id.editEtiquetaExpedicao, "340011");
        t = ler(R.id.editEtiquetaExpedicao, "340012");
        assertTrue(t instanceof MontarPaleteItems);
        assertEquals("900001", palete("340012"));
        // Two volumes of the same wSaída make one row, counted as 2 volumes.
        assertEquals(1, linhas(R.id.listView));
        assertEquals("2", texto(R.id.txQdeVolumes));

        // another wSaída asks first
        ler(R.id.editEtiquetaExpedicao, "340001");
        assertTrue(textoDialogo().contains("Deseja incluir uma nova wSAIDA nesse palete?"));
        t = dialogo("Sim");
        // After Sim the new wSaída appears as a second row.
        assertEquals(2, linhas(R.id.listView));

        // Rows are picked by card title, here the wSaída code, not by position.
        tocar(R.id.listView, "8003");
        assertTrue(clicar(R.id.btVerProdutos) instanceof ConsultaConsultarVolume01);
        assertEquals(2, linhas(R.id.detalhe));
        assertTrue(voltar() instanceof MontarPaleteItems);

        menu(R.id.menu_finalizar_entrada);
        t = dialogo("Sim");
        assertTrue(t instanceof MontarPalete);
        assertEquals("", texto(R.id.editEtiquetawEstoque));
        // Finishing sets finalizado to 1 on the pallet's paletes_expedicao row.
        assertEquals("1", Servidor.armazem().acha("paletes_expedicao", "palete", "900001").optString("finalizado"));
    }

    @Test
    public void retiraVolumeEWSaidaDoPalete() {
        // Moves volume 340011 onto pallet 900002 beforehand, so that pallet opens with the rows of
        // 8003 and 8004.
        servidor.Resposta.put(Servidor.armazem().acha("volumes", "etiqueta", "340011"), "palete", "900002");
        abrirDocumento("admin", "1234", R.id.imgMontarPalete, "900002");
        assertEquals(2, linhas(R.id.listView));

        // one volume, through the wSaída's volumes
        tocar(R.id.listView, "8004");
        assertTrue(clicar(R.id.btVerVolumes) instanceof ConsultaConsultarVolume02);
        // Tapping a volume in this list asks to remove it; confirming clears its palete field.
        tocar(R.id.detalhe, 0);
        Activity t = dialogo("Sim");
        assertTrue(t instanceof MontarPaleteItems);
        assertEquals("", palete("340013"));
        // With 340013 taken off, its wSaída row is gone and one row remains.
        assertEquals(1, linhas(R.id.listView));

        // the whole wSaída (ACL remover_montar_palete)
        tocar(R.id.listView, "8003");
        clicar(R.id.btExcluir);
        t = dialogo("Sim");
        assertTrue(t instanceof MontarPaleteItems);
        assertEquals("", palete("340011"));
        assertEquals(0, linhas(R.id.listView));
    }

    @Test
    public void paleteDesconhecidoFinalizadoOuVolumeDeOutro() {
        abrirDocumento("conferente", "5678", R.id.imgMontarPalete, "900099");
        assertTrue(tela() instanceof MontarPalete);
        // An unknown pallet keeps the entry screen and reports a NOK.
        assertTrue(textoDialogo().contains("NOK - Palete 900099 não encontrado!"));
        dialogo("Ok");
        digitar(R.id.editEtiquetawEstoque, "900009");
        clicar(R.id.btValidar);
        // 900009 is a pallet already finished, so it cannot be opened.
        assertTrue(textoDialogo().contains("já finalizado"));
        dialogo("Ok");

        digitar(R.id.editEtiquetawEstoque, "900001");
        assertTrue(clicar(R.id.btValidar) instanceof MontarPaleteItems);
        assertFalse(visivel(R.id.btExcluir));  // no ACL to take a wSaída off
        ler(R.id.editEtiquetaExpedicao, "340011");
        Activity t = ler(R.id.editEtiquetaExpedicao, "340013");
        assertTrue(t instanceof MontarPaleteItems);
        assertTrue(textoDialogo().contains("nova wSAIDA"));
        dialogo("Sim");
        // 340013 is on pallet 900002, so after the wSaída prompt the read is refused and the
        // volume stays where it was.
        assertTrue(textoDialogo().contains("está no palete 900002"));
        dialogo("Ok");
        assertEquals("900002", palete("340013"));

        // after the NOK the list is still the screen's
        tocar(R.id.listView, "8003");
        assertTrue(clicar(R.id.btVerVolumes) instanceof ConsultaConsultarVolume02);
        assertFalse(mostrouDialogo("truncadas"));
    }
}
