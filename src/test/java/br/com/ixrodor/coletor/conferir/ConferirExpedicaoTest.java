/*
 * Covers the cyclic check of a shipment. The test opens document 7001 and reads each volume label
 * into editEtiquetaExpedicao. It then views a wSaída's volumes and products, undoes its check and
 * finishes. Volume state is read back from the store's volumes rows by label through volume. A
 * second test covers an empty code, unknown codes and labels, an already checked volume, and a
 * user without the ACL to undo checks.
 */
package br.com.ixrodor.coletor.conferir;

import static org.junit.Assert.*;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Test;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.consultas.ConsultaConsultarVolume01;
import servidor.Servidor;

public class ConferirExpedicaoTest extends TesteConferir {

    private JSONObject volume(String etiqueta) {
        return Servidor.armazem().acha("volumes", "etiqueta", etiqueta);
    }

    @Test
    public void confereOsVolumesDeUmEmbarque() {
        Activity t = abrirDocumento("admin", "1234", R.id.imgConferenciaCiclica, "7001");
        assertTrue(t instanceof ConferirExpedicaoItems);
        assertEquals("7001", texto(R.id.editPalete));
        // The header counts 3 volumes while the list shows 2 rows.
        assertEquals("3", texto(R.id.txQdeVolumes));
        assertEquals(2, linhas(R.id.listView));
        assertFalse(menuVisivel(R.id.menu_finalizar_entrada));

        ler(R.id.editEtiquetaExpedicao, "340001");
        t = ler(R.id.editEtiquetaExpedicao, "340002");
        assertTrue(t instanceof ConferirExpedicaoItems);
        // Each read marks the volume with conferido 1 and the name of the logged-in user.
        assertEquals("1", volume("340002").optString("conferido"));
        assertEquals("Administrador do Sistema", volume("340001").optString("nome"));
        // The finish item shows once the volumes still unchecked have been read; 340003 is already
        // checked at the start.
        assertTrue(menuVisivel(R.id.menu_finalizar_entrada));

        // the wSaída's volumes and products
        tocar(R.id.listView, 0);
        assertTrue(clicar(R.id.btVerVolumes) instanceof ConferirExpedicaoVolume02);
        assertEquals(2, linhas(R.id.detalhe));
        assertTrue(voltar() instanceof ConferirExpedicaoItems);
        tocar(R.id.listView, 0);
        assertTrue(clicar(R.id.btVerProdutos) instanceof ConsultaConsultarVolume01);
        assertEquals(2, linhas(R.id.detalhe));
        voltar();

        // undo the wSaída's check (ACL remover_conferencia_volume_ciclica), then finish
        tocar(R.id.listView, 0);
        clicar(R.id.btExcluir);
        t = dialogo("Sim");
        assertTrue(t instanceof ConferirExpedicaoItems);
        // Undoing sets conferido back to 0 and hides the finish item again, so both labels have to
        // be read again before finishing.
        assertEquals("0", volume("340001").optString("conferido"));
        assertFalse(menuVisivel(R.id.menu_finalizar_entrada));
        ler(R.id.editEtiquetaExpedicao, "340001");
        ler(R.id.editEtiquetaExpedicao, "340002");
        menu(R.id.menu_finalizar_entrada);
        t = dialogo("Sim");
        assertTrue(t instanceof ConferirExpedicao);
        // After finishing, the entry screen comes back with its code field cleared.
        assertEquals("", texto(R.id.editEtiquetawEstoque));
    }

    @Test
    public void codigosDesconhecidosEVolumeJaConferido() {
        menuConferir("conferente", "5678");
        clicar(R.id.imgConferenciaCiclica);
        // Validating with the code field empty gives the required-code message.
        clicar(R.id.btValidar);
        assertTrue(textoDialogo().contains("Codigo precisa ser especificado!"));
        dialogo("Ok");
        digitar(R.id.editEtiquetawEstoque, "7999");
        assertTrue(clicar(R.id.btValidar) instanceof ConferirExpedicao);
        assertTrue(textoDialogo().contains("NOK - Conferência 7999 não encontrada!"));
        dialogo("Ok");

        digitar(R.id.editEtiquetawEstoque, "7001");
        clicar(R.id.btValidar);
        assertFalse(visivel(R.id.btExcluir));  // no ACL to undo a check
        assertTrue(ler(R.id.editEtiquetaExpedicao, "349999") instanceof ConferirExpedicaoItems);
        assertTrue(textoDialogo().contains("Etiqueta 349999 não encontrada!"));
        dialogo("Ok");
        ler(R.id.editEtiquetaExpedicao, "340003");
        // 340003 is already checked, so its read is refused and the field is cleared for the next
        // label.
        assertTrue(textoDialogo().contains("já conferido"));
        dialogo("Ok");
        assertEquals("", texto(R.id.editEtiquetaExpedicao));

        // the list is still the screen's after those NOKs
        tocar(R.id.listView, 1);
        assertTrue(clicar(R.id.btVerVolumes) instanceof ConferirExpedicaoVolume02);
        // No dialog with "truncadas" was shown, so the earlier NOKs left the list intact.
        assertFalse(mostrouDialogo("truncadas"));
    }
}
