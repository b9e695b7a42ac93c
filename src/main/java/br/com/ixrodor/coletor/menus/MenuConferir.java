/*
 * Shows the conference menu with four image buttons. onCreate reads the login, password,
 * connection URL, system identifier and ACL response from the starting intent. Each image goes
 * through Funcoes.configuraImagem with its ACL key, then gets a click handler that starts the
 * matching conference activity with the same credentials. Two of these handlers also pass "SIM" or
 * "NAO", depending on whether the ACL text contains a removal key. Results from the started
 * activities are ignored. Back returns code 0 with the original intent.
 */
package br.com.ixrodor.coletor.menus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.conferir.ConferirEntrada;
import br.com.ixrodor.coletor.conferir.ConferirExpedicao;
import br.com.ixrodor.coletor.conferir.ConferirRetornoCxPicking;
import br.com.ixrodor.coletor.conferir.MontarPalete;
import br.com.ixrodor.coletor.funcoes.Funcoes;

public class MenuConferir extends AppCompatActivity {
    private final Funcoes funcoes = new Funcoes();

    /**
     * Copied from the starting intent and forwarded unchanged to every conference screen.
     */
    private String user_Login;
    private String user_Senha;
    private String url_BaseConexao;
    /**
     * Recomputed on each click from a different ACL key, so it holds only the value of the latest
     * launch.
     */
    private String podeExcluirConferencia;
    private String sSistemaColetor;

    private ImageView imgConferirEntrada;
    private ImageView imgRetornoCxPicking;
    private ImageView imgMontarPalete;
    private ImageView imgConferenciaCiclica;

    /**
     * One shared launcher with an empty callback: the menu just waits for any screen to close and
     * needs no refresh.
     */
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
            });

    private String acls;

    /**
     * Returns the intent this activity was started with, so the caller gets back the same extras
     * along with the code.
     */
    private void finalizaActivity(int codigoRetorno) {
        setResult(codigoRetorno, getIntent());
        finish();
    }

    @Override
    public void onBackPressed() {
        finalizaActivity(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_menu_conferir);
        setTitle("Conferencias");

        acls = "";
        // Each of these extras must be present; a missing one makes toString throw, and the
        // activity fails to open.
        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        sSistemaColetor = getIntent().getSerializableExtra("sSistemaColetor").toString();
        acls = getIntent().getSerializableExtra("acls").toString();

        imgConferirEntrada = findViewById(R.id.imgConferirEntrada);
        imgRetornoCxPicking = findViewById(R.id.imgRetornoCxPicking);
        imgMontarPalete = findViewById(R.id.imgMontarPalete);
        imgConferenciaCiclica = findViewById(R.id.imgConferenciaCiclica);

        // Handlers are attached before setACL runs. Any enabling or hiding of an image is left to
        // configuraImagem.
        eventos();
        setACL();
    }

    private void eventos() {
        imgConferirEntrada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acionaConferirEntrada();
            }
        });
        imgRetornoCxPicking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acionaRetornoCxPicking();
            }
        });
        imgMontarPalete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acionaMontarPalete();
            }
        });
        imgConferenciaCiclica.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acionaConferenciaCiclica();
            }
        });
    }

    /**
     * Each image is paired with its own ACL key. The returned view is assigned back, so the field
     * holds whatever configuraImagem returns.
     */
    private void setACL() {
        imgConferirEntrada = funcoes.configuraImagem(
                imgConferirEntrada,
                acls,
                "conferencia_entrada");
        imgRetornoCxPicking = funcoes.configuraImagem(
                imgRetornoCxPicking,
                acls,
                "retorno_cx_picking");
        imgMontarPalete = funcoes.configuraImagem(
                imgMontarPalete,
                acls,
                "montar_palete");
        imgConferenciaCiclica = funcoes.configuraImagem(
                imgConferenciaCiclica,
                acls,
                "conferencia_volume_ciclica");
    }


    private void acionaConferirEntrada() {
        final Intent intent = new Intent(this, ConferirEntrada.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        startIntent_all.launch(intent);
    }

    private void acionaRetornoCxPicking() {
        final Intent intent = new Intent(this, ConferirRetornoCxPicking.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        startIntent_all.launch(intent);
    }

    /**
     * Passes "SIM" under the extra "excluirExpedicao" only when the ACL contains
     * "remover_montar_palete"; otherwise it passes "NAO".
     */
    private void acionaMontarPalete() {
        boolean excluirConferencia = funcoes.verificaConteudoLista(
                acls,
                "remover_montar_palete");
        if (excluirConferencia) {
            podeExcluirConferencia = "SIM";
        } else {
            podeExcluirConferencia = "NAO";
        }

        final Intent intent = new Intent(this, MontarPalete.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        intent.putExtra("excluirExpedicao", podeExcluirConferencia);
        startIntent_all.launch(intent);
    }

    /**
     * The cyclic volume check opens ConferirExpedicao, and deletion rights come from
     * "remover_conferencia_volume_ciclica" in the same "SIM"/"NAO" form.
     */
    private void acionaConferenciaCiclica() {
        boolean excluirConferencia = funcoes.verificaConteudoLista(
                acls,
                "remover_conferencia_volume_ciclica");
        if (excluirConferencia) {
            podeExcluirConferencia = "SIM";
        } else {
            podeExcluirConferencia = "NAO";
        }

        final Intent intent = new Intent(this, ConferirExpedicao.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        intent.putExtra("excluirExpedicao", podeExcluirConferencia);
        startIntent_all.launch(intent);
    }

}
