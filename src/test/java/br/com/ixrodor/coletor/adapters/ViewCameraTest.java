/*
 * Drives ViewCamera under Robolectric, with CAMERA granted before each test. One test opens
 * ConsultaVerificarProduto and taps the package QR icon. It builds the camera activity from the
 * intent that tap started and feeds it one NV21 preview frame encoding a barcode. It checks that
 * the camera finishes with result code 1 and the text in "retorno", then hands that result back to
 * the lookup screen. The screen must fill its field and start a ConexaoREST query with that code.
 * The other test checks that back finishes the camera with code 0 and an empty "retorno".
 */
package br.com.ixrodor.coletor.adapters;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.TesteColetor;
import br.com.ixrodor.coletor.consultas.ConsultaVerificarProduto;
import br.com.ixrodor.coletor.funcoes.ConexaoREST;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ViewCameraTest {

    /**
     * Runs before each test, so every test starts with the CAMERA permission already granted to
     * the application.
     */
    @Before
    public void permissao() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void codigoLidoVaiParaATelaComoSeBipado() throws Exception {
        // Extras the lookup screen is started with; "0" in sSistemaColetor is the same no-scanner
        // setting the camera lookup tests use.
        Intent inicio = new Intent(RuntimeEnvironment.getApplication(), ConsultaVerificarProduto.class)
                .putExtra("sLogin", "joao").putExtra("sSenha", "1234")
                .putExtra("sConexao", "http://localhost:8089/api").putExtra("sSistemaColetor", "0");
        ConsultaVerificarProduto tela = Robolectric.buildActivity(ConsultaVerificarProduto.class, inicio).setup().get();
        ShadowActivity sombraTela = shadowOf(tela);

        assertTrue(tela.findViewById(R.id.imgQrCodeEmbalagem).performClick());
        // The tap has to start an activity for result, so the answer can later be delivered back
        // through receiveResult with this same intent.
        ShadowActivity.IntentForResult pedido = sombraTela.getNextStartedActivityForResult();
        assertEquals(ViewCamera.class.getName(), pedido.intent.getComponent().getClassName());

        ViewCamera camera = Robolectric.buildActivity(ViewCamera.class, pedido.intent).setup().get();
        String texto = "7891234567890";
        // The frame is built from the text at the camera's own preview size, so its dimensions
        // match what the preview callback expects; decoding that one frame is what must finish the
        // activity.
        shadowOf(camera.camera).invokePreviewCallback(TesteColetor.quadroNV21(texto, camera.camera.getParameters().getPreviewSize()));

        ShadowActivity sombraCamera = shadowOf(camera);
        assertTrue(camera.isFinishing());
        assertEquals(1, sombraCamera.getResultCode());
        assertEquals(texto, sombraCamera.getResultIntent().getStringExtra("retorno"));

        // Delivers the camera's result to the lookup screen by hand, because Robolectric does not
        // pass results between activities; idling the main looper then runs the work the screen
        // posted on receiving it.
        sombraTela.receiveResult(pedido.intent, sombraCamera.getResultCode(), sombraCamera.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(texto, ((EditText) tela.findViewById(R.id.editEtiquetaEmbalagem)).getText().toString());
        Intent consulta = sombraTela.getNextStartedActivity();
        assertEquals(ConexaoREST.class.getName(), consulta.getComponent().getClassName());
        assertEquals("coletors/consulta_verificarprodutos.json", consulta.getStringExtra("metodo"));
        // The parameters extra carries the read code wrapped in the screen's own delimiters,
        // matched here character for character.
        assertEquals("[»etiqueta«£" + texto + "§]", consulta.getStringExtra("parametros"));
    }

    @Test
    public void voltarDevolveZeroERetornoVazio() {
        // Built with an empty intent, with no lookup screen waiting for the result.
        ViewCamera camera = Robolectric.buildActivity(ViewCamera.class, new Intent()).setup().get();
        camera.onBackPressed();

        assertTrue(camera.isFinishing());
        assertEquals(0, shadowOf(camera).getResultCode());
        assertEquals("", shadowOf(camera).getResultIntent().getStringExtra("retorno"));
    }
}
