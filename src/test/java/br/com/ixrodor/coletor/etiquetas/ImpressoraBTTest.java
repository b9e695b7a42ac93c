/*
 * Covers the Bluetooth printer screen, which lists paired printers, connects to the chosen address
 * and opens the module that asked for a printer. Each test configures the device and logs in,
 * reaches Impressora_BT from a menu icon or a pending ressuprimento, picks a printer and presses
 * connect. The tests then check the screen that opens, its intent extras and the connection state
 * of the BluetoothPort singleton. Error paths cover an empty address, a failed connection and a
 * search after pairing.
 */
package br.com.ixrodor.coletor.etiquetas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.sewoo.port.android.BluetoothPort;

import org.json.JSONObject;
import org.junit.Test;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.funcoes.Impressora_BT;
import br.com.ixrodor.coletor.menus.MenuConsultar;
import br.com.ixrodor.coletor.menus.MenuImpressao;
import br.com.ixrodor.coletor.movimentar.MovimentarLote;
import br.com.ixrodor.coletor.movimentar.Ressuprimento;
import servidor.Servidor;

/** funcoes.Impressora_BT: lists the paired printers, connects one, opens the module that asked. */
public class ImpressoraBTTest extends TesteImpressora {

    @Test
    public void conectarPelaConsultaAbreMenuImpressaoEVoltarFechaAsDuas() throws Exception {
        configurar("0", "1");
        entrar("admin", "1234");
        clicar(R.id.imgMenuConsultar);
        Activity bt = clicar(R.id.configurar_bluetooth_img);
        assertTrue(bt instanceof Impressora_BT);
        ListView lista = bt.findViewById(R.id.ListView01);
        assertEquals(1, lista.getCount());
        // Each row shows the printer name and the address on two lines.
        assertEquals("ZPL CC\n" + IMPRESSORA, lista.getItemAtPosition(0));

        // Tapping a row copies its address into the field that connect reads.
        tocar(R.id.ListView01, 0);
        assertEquals(IMPRESSORA, ((EditText) bt.findViewById(R.id.EditTextAddressBT)).getText().toString());
        Activity menu = clicar(R.id.ButtonConnectBT);
        assertTrue(menu instanceof MenuImpressao);
        assertEquals(IMPRESSORA, BluetoothPort.getInstance().getAddress());
        for (int id : new int[] {R.id.imgEtiquetaEmbalagem, R.id.imgEtiquetaKanban, R.id.imgEtiquetaCXPicking,
                R.id.imgEtiquetaExpedicao, R.id.imgEtiquetaLogimat}) {
            assertTrue(menu.findViewById(id).isEnabled());
        }

        // Back closes the printer screen along with the print menu, returns to MenuConsultar and
        // keeps the connection open.
        assertTrue(voltar() instanceof MenuConsultar);
        assertTrue(bt.isFinishing());
        assertTrue(BluetoothPort.getInstance().isConnected());
    }

    @Test
    public void semEnderecoOuComFalhaAvisaEFicaPesquisarListaDeNovo() throws Exception {
        configurar("0", "1");
        entrar("admin", "1234");
        clicar(R.id.imgMenuConsultar);
        clicar(R.id.configurar_bluetooth_img);

        // Connecting with an empty address only warns the user.
        clicar(R.id.ButtonConnectBT);
        assertTrue(textoDialogo().contains("Selecione ou informe o endereço da impressora!"));
        dialogo("Ok");

        String outra = "00:11:22:33:44:55";
        digitar(R.id.EditTextAddressBT, outra);
        clicar(R.id.ButtonConnectBT);
        assertTrue(textoDialogo(), textoDialogo().contains("Não foi possível conectar a impressora " + outra + "!"));
        assertTrue(dialogo("Ok") instanceof Impressora_BT);
        // A failed connection leaves the screen open and the port disconnected.
        assertFalse(BluetoothPort.getInstance().isConnected());

        // Pairing a second printer and searching again rebuilds the list with two rows, so index 1
        // is the new address.
        parear(IMPRESSORA, outra);
        clicar(R.id.ButtonSearchBT);
        assertEquals(2, ((ListView) tela().findViewById(R.id.ListView01)).getCount());
        tocar(R.id.ListView01, 1);
        assertTrue(clicar(R.id.ButtonConnectBT) instanceof MenuImpressao);
        assertEquals(outra, BluetoothPort.getInstance().getAddress());
    }

    @Test
    public void moverLoteComImpressoraConectaEAbreMovimentarLote() throws Exception {
        configurar("0", "1");
        entrar("admin", "1234");
        clicar(R.id.imgMenuMovimentar);
        assertTrue(clicar(R.id.imgMoverLote) instanceof Impressora_BT);
        tocar(R.id.ListView01, 0);
        Activity lote = clicar(R.id.ButtonConnectBT);
        assertTrue(String.valueOf(lote), lote instanceof MovimentarLote);
        // The module that asked for the printer is told about it through the "temImpressora"
        // extra.
        assertEquals("1", lote.getIntent().getStringExtra("temImpressora"));
        assertTrue(BluetoothPort.getInstance().isConnected());
    }

    @Test
    public void ressuprimentoPendenteSemAclsAbreRessuprimentoComAPendencia() throws Exception {
        // The pending ressuprimento is set before login, so it is raised as soon as the user
        // enters.
        Servidor.armazem().setPendencia("ADMIN", new JSONObject("{\"acao\":\"2\",\"data\":[{\"cod_wmc\":\"7001\"}]}"));
        configurar("0", "1");
        entrar("admin", "1234");
        assertTrue(textoDialogo().contains("Existe RESSUPRIMENTO pendente"));
        Activity bt = dialogo("Ok");
        assertTrue(String.valueOf(bt), bt instanceof Impressora_BT);
        // This path passes no "acls" extra to the printer screen.
        assertNull(bt.getIntent().getExtras().get("acls"));
        tocar(R.id.ListView01, 0);
        clicar(R.id.ButtonConnectBT);
        Ressuprimento r = null;
        // Ressuprimento may not be the top screen, so it is searched for among all open
        // activities.
        for (Activity a : abertas) if (a instanceof Ressuprimento) r = (Ressuprimento) a;
        assertNotNull(r);
        assertEquals("1", r.getIntent().getStringExtra("temImpressora"));
        assertTrue(r.getIntent().getStringExtra("pendencia").contains("7001"));
    }
}
