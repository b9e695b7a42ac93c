/*
 * Covers two jobs. Returning a picking box by number sets its caixas row to LIVRE. Recording proof
 * of life for a patient chosen by search sends a photo and a comment to the provas_de_vida store.
 * fotografar registers a resolver for IMAGE_CAPTURE so the photo tap can start it, then returns a
 * small blue bitmap as the result. The negative tests cover unknown, already returned and blank
 * boxes, and sending without a photo or after changing patient.
 */
package br.com.ixrodor.coletor.conferir;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Base64;

import br.com.ixrodor.coletor.R;
import servidor.Servidor;

public class RetornoCxPickingEProvaDeVidaTest extends TesteConferir {

    @Test
    public void retornaUmaCaixaDePicking() {
        menuConferir("admin", "1234");
        assertTrue(clicar(R.id.imgRetornoCxPicking) instanceof ConferirRetornoCxPicking);
        digitar(R.id.editCxPicking, "600001");
        clicar(R.id.btValidar);
        // Success is shown as a toast, and the field is cleared for the next box.
        assertEquals("Caixa 600001 retornada", ShadowToast.getTextOfLatestToast());
        assertEquals("LIVRE", Servidor.armazem().acha("caixas", "numero_caixa", "600001").optString("situacao"));
        assertEquals("", texto(R.id.editCxPicking));
    }

    @Test
    public void caixaDesconhecidaJaRetornadaOuEmBranco() {
        menuConferir("conferente", "5678");
        clicar(R.id.imgRetornoCxPicking);
        assertTrue(ler(R.id.editCxPicking, "699999") instanceof ConferirRetornoCxPicking);
        assertTrue(textoDialogo().contains("NOK - Caixa 699999 não encontrada!"));
        dialogo("Ok");
        ler(R.id.editCxPicking, "600002");
        assertTrue(textoDialogo().contains("já retornada"));
        dialogo("Ok");
        // Validating the blank field reports the missing number.
        clicar(R.id.btValidar);
        assertTrue(textoDialogo().contains("numero_caixa não informado"));
    }

    /** Plays the camera app: the photo tap asks for IMAGE_CAPTURE and gets a thumbnail back. */
    private void fotografar() {
        // Registers a made-up camera activity for IMAGE_CAPTURE so the intent resolves in the
        // test's package manager.
        Intent captura = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capturar";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(captura, camera);
        tela().findViewById(R.id.imagemPaciente).performClick();
        ShadowActivity.IntentForResult pedido = shadowOf(tela()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pedido.intent.getAction());
        // A 16 by 12 blue bitmap under the "data" extra is the thumbnail form a camera app
        // returns.
        Bitmap foto = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
        foto.eraseColor(Color.BLUE);
        shadowOf(tela()).receiveResult(pedido.intent, Activity.RESULT_OK, new Intent().putExtra("data", foto));
        // Runs pending work so the screen handles the photo before the test goes on.
        rodar();
    }

    private void escolherPaciente(String parte) {
        clicar(R.id.btPaciente);
        // The patient search uses the editFabricante field id for its search text.
        digitar(R.id.editFabricante, parte);
        clicar(R.id.btPesquisar);
        tocar(R.id.detalhe, 0);
    }

    private Activity abrirProvaDeVida() {
        abrirMenu("admin", "1234", R.id.imgMenuTMS);
        return clicar(R.id.imgProvaDeVida);
    }

    @Test
    public void registraProvaDeVida() {
        assertTrue(abrirProvaDeVida() instanceof ConferirProvaDeVida);
        escolherPaciente("maria");
        assertEquals("MARIA DA SILVA", texto(R.id.txtNomePaciente));
        assertTrue(visivel(R.id.btEnviarRegistro));
        fotografar();
        // The comment holds an accent and an ampersand, checked below to arrive unchanged.
        digitar(R.id.editComentario, "Paciente lúcido & bem");
        clicar(R.id.btEnviarRegistro);
        assertTrue(textoDialogo().contains("Prova de vida de MARIA DA SILVA registrada"));
        assertFalse(dialogo("Ok") instanceof ConferirProvaDeVida);
        JSONObject prova = Servidor.armazem().acha("provas_de_vida", "cod_mpac", "1");
        assertEquals("Paciente lúcido & bem", prova.optString("observacoes"));
        // The capture is stored as Base64; byte 1 equal to 0xD8 matches the JPEG start marker FF
        // D8, so the bitmap was sent as JPEG.
        byte[] jpeg = Base64.getDecoder().decode(prova.optString("captura"));
        assertEquals(0xD8, jpeg[1] & 0xFF);
    }

    @Test
    public void semFotoOuComAFotoDoPacienteAnteriorNaoEnvia() {
        abrirProvaDeVida();
        clicar(R.id.btPaciente);
        digitar(R.id.editFabricante, "nenhum");
        clicar(R.id.btPesquisar);
        assertTrue(textoDialogo().contains("NOK - Nenhum registro encontrado para nenhum!"));
        dialogo("Ok");
        digitar(R.id.editFabricante, "maria");
        clicar(R.id.btPesquisar);
        tocar(R.id.detalhe, 0);
        clicar(R.id.btEnviarRegistro);
        assertTrue(textoDialogo().contains("É necessário uma fotografia do paciente!"));
        dialogo("Ok");
        fotografar();
        escolherPaciente("jose");  // a new patient drops the photo taken
        clicar(R.id.btEnviarRegistro);
        assertTrue(textoDialogo().contains("É necessário uma fotografia do paciente!"));
        // The blocked send left no proof row under cod_mpac 2.
        assertNull(Servidor.armazem().acha("provas_de_vida", "cod_mpac", "2"));
    }
}
