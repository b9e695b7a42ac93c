/*
 * Tests the app's start-up from outside. The tests cover the launcher entry, the first-run
 * configuration screens that write coletor/urlserver.txt and urlbases.txt, and the update check
 * that downloads an APK and hands it to the installer. They also cover login against Servidor, the
 * menu icons each user may use, pending work that reopens its screen after login, and the unit and
 * warehouse chooser whose choice Funcoes reads afterwards. A test that changes files or a system
 * property either deletes the files first or clears the property in a finally block.
 */
package br.com.ixrodor.coletor.menus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.TesteColetor;
import br.com.ixrodor.coletor.funcoes.Configuracao;
import br.com.ixrodor.coletor.funcoes.ConfiguraConexao;
import br.com.ixrodor.coletor.funcoes.ConfiguraUpdate;
import br.com.ixrodor.coletor.funcoes.Funcoes;
import br.com.ixrodor.coletor.funcoes.UnidadeArmazem;
import br.com.ixrodor.coletor.movimentar.MovimentarProduto;
import br.com.ixrodor.coletor.movimentar.Ressuprimento;
import br.com.ixrodor.coletor.separar.SepararDerrubada;
import br.com.ixrodor.coletor.separar.SepararProduto;
import br.com.ixrodor.coletor.separar.VarejoCountBack;
import servidor.Servidor;

/** The start: launcher, configuration, update check, login, pending work, unit and warehouse. */
public class LoginTest extends TesteColetor {

    @Test
    public void loginAbrePeloLauncherComTemaMenuEMensagem() {
        // The launcher query is limited to the app's own package, so the first match must be the
        // Login activity.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> r = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(Login.class.getName(), r.get(0).activityInfo.name);

        Activity login = abrir(Login.class, null);
        assertTrue(login instanceof Login);
        assertEquals("Autenticação", login.getTitle().toString());
        assertTrue(login.findViewById(R.id.comboConexao) instanceof android.widget.Spinner);
        // The theme is read from the application info, so this checks the manifest setting and not
        // a theme set at runtime.
        assertEquals(R.style.AppTheme, RuntimeEnvironment.getApplication().getApplicationInfo().theme);
        assertNotNull(((Login) login).getSupportActionBar());
        // The options menu has to offer the configure item on the login screen.
        assertTrue(shadowOf(login).getOptionsMenu().findItem(R.id.menu_configurar).isVisible());

        // Builds a dialog with Funcoes.mensagem on the login activity; its Ok button dismisses it,
        // which the last assert checks.
        new Funcoes().mensagem((Login) login, 0, "Erro", "Mensagem de teste").positiveButton("Ok", d -> d.dismiss()).show();
        assertTrue(textoDialogo().contains("Mensagem de teste"));
        dialogo("Ok");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void primeiraExecucaoConfiguraEEntra() throws Exception {
        // Without both configuration files, Login sends the user to Configuracao instead of
        // showing the login form.
        arquivo("coletor", "urlserver.txt").delete();
        arquivo("coletor", "urlbases.txt").delete();
        Activity tela = abrir(Login.class, null);
        assertTrue(tela instanceof Configuracao);

        assertTrue(clicar(R.id.configurar_updates_img) instanceof ConfiguraUpdate);
        digitar(R.id.editUrl, "127.0.0.1:" + porta + "/update/");
        ((android.widget.CheckBox) tela().findViewById(R.id.checkImpressora)).setChecked(true);
        assertTrue(clicar(R.id.btSalvarUrlUpdate) instanceof Configuracao);
        assertEquals(List.of("https://127.0.0.1:" + porta + "/update/", "0", "1"),
                Files.readAllLines(arquivo("coletor", "urlserver.txt").toPath()));
        configurar("0", "0");   // the test server speaks http

        assertTrue(clicar(R.id.configurar_conexoes_img) instanceof ConfiguraConexao);
        digitar(R.id.editApelido, "Outra");
        digitar(R.id.editUrl, "http://127.0.0.1:1/x");
        clicar(R.id.btSalvarConexao);
        // Saving a connection adds a "[Outra] url" line next to the "[Local]" entry that already
        // exists.
        String bases = Files.readString(arquivo("coletor", "urlbases.txt").toPath());
        assertTrue(bases.contains("[Local] ") && bases.contains("[Outra] http://127.0.0.1:1/x"));
        android.widget.ListView lista = tela().findViewById(R.id.listaConexoes);
        assertEquals(2, lista.getAdapter().getCount());
        // Clicking row 1, the new entry, and answering Sim deletes it, so the file no longer
        // mentions Outra.
        lista.performItemClick(lista.getAdapter().getView(1, null, lista), 1, 1);
        dialogo("Sim");
        assertFalse(Files.readString(arquivo("coletor", "urlbases.txt").toPath()).contains("Outra"));
        // Cancel closes the connection screen, and going back from Configuracao then reaches
        // Login.
        clicar(R.id.btCancelar);

        assertTrue(voltar() instanceof Login);
        digitar(R.id.editLogin, "admin");
        digitar(R.id.editSenha, "1234");
        assertTrue(clicar(R.id.btLogin) instanceof MenuGeral);
    }

    @Test
    public void versaoNovaBaixaOApkEEntregaAoInstalador() throws Exception {
        // The folder holds a version file and a 3000-byte APK, and the servidor.update property
        // points the server at it, so the login start finds a newer version and opens Update.
        File pasta = Files.createTempDirectory("update").toFile();
        Files.writeString(new File(pasta, "rvcoletor.txt").toPath(), "99.01-01-01-01\n");
        Files.write(new File(pasta, "rvcoletor.apk").toPath(), new byte[3000]);
        System.setProperty("servidor.update", pasta.getPath());
        // The property is cleared in finally, so a failed assert does not leave later tests seeing
        // an update.
        try {
            Activity update = abrir(Login.class, null);
            assertTrue(update instanceof Update);
            assertEquals("99.01-01-01-01", ((TextView) update.findViewById(R.id.txtAtual)).getText().toString());
            assertEquals(View.VISIBLE, update.findViewById(R.id.btAtualizar).getVisibility());
            Activity login = clicar(R.id.btAtualizar);
            assertTrue(login instanceof Login);
            // The install intent is recorded rather than run, so its action, MIME type and content
            // authority can be checked.
            Intent instalar = shadowOf(login).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, instalar.getAction());
            assertEquals("application/vnd.android.package-archive", instalar.getType());
            assertEquals("br.com.ixrodor.rvcoletor.provider", instalar.getData().getAuthority());
            // The whole 3000 bytes were copied to Download/rvcoletor.apk before the installer was
            // called.
            assertEquals(3000, arquivo("Download", "rvcoletor.apk").length());
        } finally {
            System.clearProperty("servidor.update");
        }
    }

    @Test
    public void senhaErradaMostraMensagemDoServidor() {
        // A wrong password keeps the user on Login and shows the server's message.
        Activity tela = entrar("admin", "errada");
        assertTrue(tela instanceof Login);
        assertTrue(textoDialogo().contains("inválidos"));
    }

    @Test
    public void menuMostraUsuarioConexaoESoOsIconesDasAcls() {
        Activity menu = entrar("operador", "4321");
        assertTrue(menu instanceof MenuGeral);
        // The header shows the user's display name, not the login typed.
        assertTrue(((TextView) menu.findViewById(R.id.textLogin)).getText().toString().contains("Operador de Consultas"));
        assertTrue(((TextView) menu.findViewById(R.id.textAmbiente)).getText().toString().contains("INSEGURA"));
        assertTrue(menu.findViewById(R.id.imgMenuConsultar).isEnabled());
        assertTrue(menu.findViewById(R.id.imgMenuConferir).isEnabled());
        // This user's ACLs allow only Consultar and Conferir, so every other menu icon must be
        // disabled.
        for (int id : new int[]{R.id.imgMenuEnderecar, R.id.imgMenuMovimentar, R.id.imgMenuSeparar,
                R.id.imgMenuInventariar, R.id.imgMenuTMS}) {
            assertFalse(menu.findViewById(id).isEnabled());
        }
    }

    @Test
    public void pendenciaAbreATelaQueARetoma() throws Exception {
        // Each row holds the pending acao code, the word the login dialog must show, and the
        // activity class that must open after Ok.
        String[][] casos = {
                {"1", "MOVIMENTAÇÃO", MovimentarProduto.class.getName()},
                {"2", "RESSUPRIMENTO", Ressuprimento.class.getName()},
                {"3", "SEPARAÇÃO", SepararProduto.class.getName()},
                {"4", "DERRUBADA", SepararDerrubada.class.getName()},
                {"5", "VAREJO", VarejoCountBack.class.getName()}};
        for (String[] caso : casos) {
            // The pending job is stored for ADMIN before each login, with a single data item.
            Servidor.armazem().setPendencia("ADMIN", new JSONObject("{\"acao\":\"" + caso[0]
                    + "\",\"npr_uni\":\"1\",\"cod_wms\":\"1\",\"data\":[{\"cod_wmc\":\"1\",\"snome_uni\":\"MATRIZ\","
                    + "\"snome_wms\":\"A1\",\"sshow_wmse\":\"01-01-01\",\"scod_for_prod\":\"101\",\"snome_prod\":\"P\","
                    + "\"cod_prod\":\"101\",\"derrubada_we\":\"1\",\"cod_wecb\":\"1\"}]}"));
            // Clearing abertas makes the check after Ok see only the activities opened by this
            // login.
            abertas.clear();
            assertTrue(entrar("admin", "1234") instanceof MenuGeral);
            assertTrue(textoDialogo().contains(caso[1]));
            dialogo("Ok");
            assertTrue(caso[2], abertas.stream().anyMatch(a -> a.getClass().getName().equals(caso[2])));
            // Finishes screens one by one, running the UI work after each, until Login is on top,
            // so the next case starts from a fresh login.
            while (!(tela() instanceof Login)) {
                tela().finish();
                rodar();
            }
        }
        Servidor.armazem().limparPendencia("ADMIN");
        abertas.clear();
        assertTrue(entrar("admin", "1234") instanceof MenuGeral);
        // With no pending job, login opens neither the movement menu nor the picking menu.
        assertTrue(abertas.stream().noneMatch(a -> a instanceof MenuMovimentar || a instanceof MenuSeparar));
    }

    @Test
    public void unidadeEArmazemVemDoServidorESaoEntregues() {
        entrar("admin", "1234");
        clicar(R.id.imgMenuMovimentar);
        // Ressuprimento first goes through UnidadeArmazem to choose where to work.
        Activity tela = clicar(R.id.imgRessuprimento);
        assertTrue(tela.getClass().getName(), tela instanceof UnidadeArmazem);
        android.widget.Spinner unidades = tela.findViewById(R.id.comboUnidade);
        assertEquals(2, unidades.getAdapter().getCount());
        // Choosing the second unit reloads the warehouse spinner, which rodar lets finish before
        // it is read.
        unidades.setSelection(1);
        rodar();
        android.widget.Spinner armazens = tela.findViewById(R.id.comboArmazem);
        assertEquals(1, armazens.getAdapter().getCount());
        assertTrue(armazens.getSelectedItem().toString().startsWith("0003-"));
        // Next stores the choice, and a new Funcoes instance reads back unit 0002 and warehouse
        // 0003.
        assertTrue(clicar(R.id.btnNextPage) instanceof Ressuprimento);
        Funcoes f = new Funcoes();
        assertEquals("0002", f.getCodUnidade());
        assertEquals("0003", f.getCodArmazem());
    }
}
