package br.com.ixrodor.coletor.adapters;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.EditText;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.consultas.ConsultaVerificarProduto;
import br.com.ixrodor.coletor.funcoes.ConexaoREST;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ViewCameraTest {

    @Before
    public void permissao() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** A QR code of the text in the Y plane of an NV21 frame of the preview's size. */
    private static byte[] quadroNV21(String texto, Camera.Size tamanho) throws Exception {
        int w = tamanho.width, h = tamanho.height;
        byte[] quadro = new byte[w * h * 3 / 2];
        Arrays.fill(quadro, (byte) 128);
        BitMatrix qr = new QRCodeWriter().encode(texto, BarcodeFormat.QR_CODE, 300, 300);
        int x0 = (w - qr.getWidth()) / 2, y0 = (h - qr.getHeight()) / 2;
        for (int y = 0; y < qr.getHeight(); y++) {
            for (int x = 0; x < qr.getWidth(); x++) {
                quadro[(y0 + y) * w + x0 + x] = (byte) (qr.get(x, y) ? 0 : 255);
            }
        }
        return quadro;
    }

    @Test
    public void codigoLidoVaiParaATelaComoSeBipado() throws Exception {
        Intent inicio = new Intent(RuntimeEnvironment.getApplication(), ConsultaVerificarProduto.class)
                .putExtra("sLogin", "joao").putExtra("sSenha", "1234")
                .putExtra("sConexao", "http://localhost:8089/api").putExtra("sSistemaColetor", "0");
        ConsultaVerificarProduto tela = Robolectric.buildActivity(ConsultaVerificarProduto.class, inicio).setup().get();
        ShadowActivity sombraTela = shadowOf(tela);

        assertTrue(tela.findViewById(R.id.imgQrCodeEmbalagem).performClick());
        ShadowActivity.IntentForResult pedido = sombraTela.getNextStartedActivityForResult();
        assertEquals(ViewCamera.class.getName(), pedido.intent.getComponent().getClassName());

        ViewCamera camera = Robolectric.buildActivity(ViewCamera.class, pedido.intent).setup().get();
        String texto = "7891234567890";
        shadowOf(camera.camera).invokePreviewCallback(quadroNV21(texto, camera.camera.getParameters().getPreviewSize()));

        ShadowActivity sombraCamera = shadowOf(camera);
        assertTrue(camera.isFinishing());
        assertEquals(1, sombraCamera.getResultCode());
        assertEquals(texto, sombraCamera.getResultIntent().getStringExtra("retorno"));

        sombraTela.receiveResult(pedido.intent, sombraCamera.getResultCode(), sombraCamera.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(texto, ((EditText) tela.findViewById(R.id.editEtiquetaEmbalagem)).getText().toString());
        Intent consulta = sombraTela.getNextStartedActivity();
        assertEquals(ConexaoREST.class.getName(), consulta.getComponent().getClassName());
        assertEquals("coletors/consulta_verificarprodutos.json", consulta.getStringExtra("metodo"));
        assertEquals("[»etiqueta«£" + texto + "§]", consulta.getStringExtra("parametros"));
    }

    @Test
    public void voltarDevolveZeroERetornoVazio() {
        ViewCamera camera = Robolectric.buildActivity(ViewCamera.class, new Intent()).setup().get();
        camera.onBackPressed();

        assertTrue(camera.isFinishing());
        assertEquals(0, shadowOf(camera).getResultCode());
        assertEquals("", shadowOf(camera).getResultIntent().getStringExtra("retorno"));
    }
}
