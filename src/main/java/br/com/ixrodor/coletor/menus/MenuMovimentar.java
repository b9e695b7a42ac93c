/*
 * Shows the movement menu, opens its seven modules and, on first creation only, resumes a pending
 * task. onCreate reads the session extras plus temImpressora and pendencia, attaches a click
 * listener to each image, then passes each image through funcoes.configuraImagem with its ACL key.
 * AnalisaPendencia reads the "acao" value of pendencia and reopens the product-move or resupply
 * flow with the pending data. The lot and resupply buttons go through Impressora_BT instead of
 * their own screen when temImpressora is "1". All launches share one launcher whose result is
 * ignored, and back returns result code 0.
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
import br.com.ixrodor.coletor.funcoes.Funcoes;
import br.com.ixrodor.coletor.funcoes.Impressora_BT;
import br.com.ixrodor.coletor.movimentar.Empilhadeira;
import br.com.ixrodor.coletor.movimentar.LiberarMovimentacao;
import br.com.ixrodor.coletor.movimentar.MovimentarLote;
import br.com.ixrodor.coletor.movimentar.MovimentarPosicao;
import br.com.ixrodor.coletor.movimentar.MovimentarProduto;
import br.com.ixrodor.coletor.movimentar.ReposicaoExterna;
import br.com.ixrodor.coletor.movimentar.Ressuprimento;

import com.droidbyme.dialoglib.DroidDialog;

public class MenuMovimentar extends AppCompatActivity {

    //classes
    private final Funcoes funcoes = new Funcoes();

    //dialogs
    private DroidDialog.Builder mensagem;

    //variaveis padroes
    private String user_Login;
    private String user_Senha;
    private String url_BaseConexao;
    private String sSistemaColetor;
    /**
     * Printer flag kept as a string; only the exact value "1" routes the lot and resupply flows
     * through Impressora_BT, so "0", "" or any other text takes the direct path.
     */
    private String temImpressora;
    private String acls = "";
    /**
     * Raw pending-task string from the Intent; empty means nothing to resume, otherwise
     * AnalisaPendencia reads its "acao" value and forwards the whole string to the reopened
     * screen.
     */
    private String pendencia;

    //imagens
    private ImageView imgMoverLote;
    private ImageView imgMoverPosicao;
    private ImageView imgMoverProduto;
    private ImageView imgRessuprimento;
    private ImageView imgReposicao;
    private ImageView imgLiberarMovimentacao;
    private ImageView imgEmpilhadeira;

    //abre as telas dos módulos; o retorno não é tratado
    ActivityResultLauncher<Intent> start_intent_all = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
            });

    /**
     * Returns the launching Intent as result data with the given code before closing; back passes
     * 0.
     */
    private void finalizaActivity(int codigoRetorno) {
        setResult(codigoRetorno, this.getIntent());
        finish();
    }

    @Override
    public void onBackPressed() {
        this.finalizaActivity(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_menu_movimentar);
        setTitle("Movimentação");

        //pegando os parâmetros da Intent
        this.user_Login = getIntent().getSerializableExtra("sLogin").toString();
        // All seven extras must be present, even temImpressora and pendencia when empty; a missing
        // key makes getSerializableExtra return null and toString throw NullPointerException.
        this.user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        this.url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        this.sSistemaColetor = getIntent().getSerializableExtra("sSistemaColetor").toString();
        this.temImpressora = getIntent().getSerializableExtra("temImpressora").toString();
        this.acls = getIntent().getSerializableExtra("acls").toString();
        this.pendencia = getIntent().getSerializableExtra("pendencia").toString();

        //Linkando entre o objeto declarado e o layout
        imgMoverLote = findViewById(R.id.imgMoverLote);
        imgMoverProduto = findViewById(R.id.imgMoverProduto);
        imgMoverPosicao = findViewById(R.id.imgMoverPosicao);
        imgRessuprimento = findViewById(R.id.imgRessuprimento);
        imgReposicao = findViewById(R.id.imgReposicao);
        imgLiberarMovimentacao = findViewById(R.id.imgLiberarMovimentacao);
        imgEmpilhadeira = findViewById(R.id.imgEmpilhadeira);

        // Listeners go on the layout views first, setACL then stores what configuraImagem returns
        // for each view, and only after both does a pending task get launched over this menu.
        eventos();
        setACL();
        // A recreated activity, for example after rotation, arrives with a saved state; without
        // this check the pending screen would be launched a second time on top of the one already
        // opened.
        if (savedInstanceState == null) {
            AnalisaPendencia();
        }
    }

    private void eventos() {
        this.imgMoverLote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acionaMovimentarLote();
            }
        });
        this.imgMoverProduto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acionaMoverProduto();
            }
        });
        this.imgMoverPosicao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acionaMoverPosicao();
            }
        });
        this.imgRessuprimento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acionaRessuprimento();
            }
        });
        this.imgReposicao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acionaReposicaoExterna();
            }
        });
        this.imgLiberarMovimentacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acionaLiberarMovimentacao();
            }
        });
        this.imgEmpilhadeira.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acionaEmpilhadeira();
            }
        });
    }

    private void setACL() {
        imgMoverLote = funcoes.configuraImagem(imgMoverLote, acls, "movimentar_lote");
        imgMoverPosicao = funcoes.configuraImagem(imgMoverPosicao, acls, "movimentar_posicao");
        imgMoverProduto = funcoes.configuraImagem(imgMoverProduto, acls, "movimentar_produto");
        imgRessuprimento = funcoes.configuraImagem(imgRessuprimento, acls, "movimentacao_ressuprimento");
        this.imgReposicao = funcoes.configuraImagem(this.imgReposicao, this.acls, "movimentacao_reposicao");
        this.imgLiberarMovimentacao = funcoes.configuraImagem(this.imgLiberarMovimentacao, this.acls, "liberar_movimento");
        this.imgEmpilhadeira = funcoes.configuraImagem(this.imgEmpilhadeira, this.acls, "finalizar_ordem_empilhadeira");
    }

    private void AnalisaPendencia() {
        // An empty pendencia skips the lookup. For acao "1" MovimentarProduto opens, for "2" the
        // resupply flow opens (printer or direct), and any other value opens nothing and leaves
        // the menu on screen.
        if (!pendencia.equals("")) {
            String retornoPendencia = funcoes.getValorChaveREST(pendencia, "acao");
            if (retornoPendencia.equals("1")) {
                Intent MovimentarProduto = new Intent(this, MovimentarProduto.class);
                MovimentarProduto.putExtra("sLogin", this.user_Login);
                MovimentarProduto.putExtra("sSenha", this.user_Senha);
                MovimentarProduto.putExtra("sConexao", this.url_BaseConexao);
                MovimentarProduto.putExtra("sSistemaColetor", this.sSistemaColetor);
                // Unlike the button path in acionaMoverProduto, which sends "", this launch
                // forwards the full pending string.
                MovimentarProduto.putExtra("pendencia", pendencia);
                start_intent_all.launch(MovimentarProduto);
            } else if (retornoPendencia.equals("2")) {
                // Same printer split as acionaRessuprimento, except that pendencia carries the
                // pending string here and no acls extra is sent to Impressora_BT.
                if (this.temImpressora.equals("1")) {
                    Intent acionaImpressora = new Intent(this, Impressora_BT.class);
                    acionaImpressora.putExtra("sLogin", this.user_Login);
                    acionaImpressora.putExtra("sSenha", this.user_Senha);
                    acionaImpressora.putExtra("sConexao", this.url_BaseConexao);
                    acionaImpressora.putExtra("sSistemaColetor", this.sSistemaColetor);
                    acionaImpressora.putExtra("moduloExecutor", "ressuprimento");
                    acionaImpressora.putExtra("pendencia", pendencia);
                    start_intent_all.launch(acionaImpressora);
                } else {
                    Intent MovimentarRessuprimento = new Intent(this, Ressuprimento.class);
                    MovimentarRessuprimento.putExtra("sLogin", this.user_Login);
                    MovimentarRessuprimento.putExtra("sSenha", this.user_Senha);
                    MovimentarRessuprimento.putExtra("sConexao", this.url_BaseConexao);
                    MovimentarRessuprimento.putExtra("sSistemaColetor", this.sSistemaColetor);
                    // Ressuprimento gets an empty temImpressora on this direct path, as it does
                    // from acionaRessuprimento.
                    MovimentarRessuprimento.putExtra("temImpressora", "");
                    MovimentarRessuprimento.putExtra("pendencia", pendencia);
                    start_intent_all.launch(MovimentarRessuprimento);
                }
            }
        }
    }

    private void acionaMoverProduto() {
        Intent MovimentarProduto = new Intent(this, MovimentarProduto.class);
        MovimentarProduto.putExtra("sLogin", this.user_Login);
        MovimentarProduto.putExtra("sSenha", this.user_Senha);
        MovimentarProduto.putExtra("sConexao", this.url_BaseConexao);
        MovimentarProduto.putExtra("sSistemaColetor", this.sSistemaColetor);
        // An empty pendencia starts MovimentarProduto without resumed data; AnalisaPendencia is
        // the only place that sends a non-empty one.
        MovimentarProduto.putExtra("pendencia", "");
        start_intent_all.launch(MovimentarProduto);
    }

    private void acionaMoverPosicao() {
        // MovimentarPosicao receives only the four session extras: no pendencia, printer flag or
        // ACL string.
        Intent MovimentarPosicao = new Intent(this, MovimentarPosicao.class);
        MovimentarPosicao.putExtra("sLogin", this.user_Login);
        MovimentarPosicao.putExtra("sSenha", this.user_Senha);
        MovimentarPosicao.putExtra("sConexao", this.url_BaseConexao);
        MovimentarPosicao.putExtra("sSistemaColetor", this.sSistemaColetor);
        start_intent_all.launch(MovimentarPosicao);
    }

    private void acionaMovimentarLote() {
        Intent MovimentarLote;
        // With a printer, Impressora_BT is opened with moduloExecutor "moverlote", the ACL string
        // and an empty pendencia. Without one, MovimentarLote opens directly with temImpressora
        // "".
        if (this.temImpressora.equals("1")) {
            MovimentarLote = new Intent(this, Impressora_BT.class);
            MovimentarLote.putExtra("sLogin", this.user_Login);
            MovimentarLote.putExtra("sSenha", this.user_Senha);
            MovimentarLote.putExtra("sConexao", this.url_BaseConexao);
            MovimentarLote.putExtra("sSistemaColetor", this.sSistemaColetor);
            MovimentarLote.putExtra("moduloExecutor", "moverlote");
            MovimentarLote.putExtra("pendencia", "");
            MovimentarLote.putExtra("acls", acls);
            start_intent_all.launch(MovimentarLote);
        } else {
            MovimentarLote = new Intent(this, MovimentarLote.class);
            MovimentarLote.putExtra("sLogin", this.user_Login);
            MovimentarLote.putExtra("sSenha", this.user_Senha);
            MovimentarLote.putExtra("sConexao", this.url_BaseConexao);
            MovimentarLote.putExtra("sSistemaColetor", this.sSistemaColetor);
            MovimentarLote.putExtra("temImpressora", "");
            start_intent_all.launch(MovimentarLote);
        }
    }

    private void acionaRessuprimento() {
        Intent MovimentarRessuprimento;
        // Same split for resupply: Impressora_BT gets moduloExecutor "ressuprimento", the ACL
        // string and an empty pendencia, while the direct Ressuprimento path gets empty
        // temImpressora and pendencia.
        if (this.temImpressora.equals("1")) {
            MovimentarRessuprimento = new Intent(this, Impressora_BT.class);
            MovimentarRessuprimento.putExtra("sLogin", this.user_Login);
            MovimentarRessuprimento.putExtra("sSenha", this.user_Senha);
            MovimentarRessuprimento.putExtra("sConexao", this.url_BaseConexao);
            MovimentarRessuprimento.putExtra("sSistemaColetor", this.sSistemaColetor);
            MovimentarRessuprimento.putExtra("moduloExecutor", "ressuprimento");
            MovimentarRessuprimento.putExtra("pendencia", "");
            MovimentarRessuprimento.putExtra("acls", acls);
            start_intent_all.launch(MovimentarRessuprimento);
        } else {
            MovimentarRessuprimento = new Intent(this, Ressuprimento.class);
            MovimentarRessuprimento.putExtra("sLogin", this.user_Login);
            MovimentarRessuprimento.putExtra("sSenha", this.user_Senha);
            MovimentarRessuprimento.putExtra("sConexao", this.url_BaseConexao);
            MovimentarRessuprimento.putExtra("sSistemaColetor", this.sSistemaColetor);
            MovimentarRessuprimento.putExtra("temImpressora", "");
            MovimentarRessuprimento.putExtra("pendencia", "");
            start_intent_all.launch(MovimentarRessuprimento);
        }
    }

    private void acionaReposicaoExterna() {
        // Only the four session extras are forwarded.
        Intent MovimentarReposicaoExterna = new Intent(this, ReposicaoExterna.class);
        MovimentarReposicaoExterna.putExtra("sLogin", this.user_Login);
        MovimentarReposicaoExterna.putExtra("sSenha", this.user_Senha);
        MovimentarReposicaoExterna.putExtra("sConexao", this.url_BaseConexao);
        MovimentarReposicaoExterna.putExtra("sSistemaColetor", this.sSistemaColetor);
        start_intent_all.launch(MovimentarReposicaoExterna);
    }

    private void acionaLiberarMovimentacao() {
        Intent MovimentarLiberarMovimentacao = new Intent(this, LiberarMovimentacao.class);
        MovimentarLiberarMovimentacao.putExtra("sLogin", this.user_Login);
        MovimentarLiberarMovimentacao.putExtra("sSenha", this.user_Senha);
        MovimentarLiberarMovimentacao.putExtra("sConexao", this.url_BaseConexao);
        MovimentarLiberarMovimentacao.putExtra("sSistemaColetor", this.sSistemaColetor);
        // desbloqueio "1" marks this launch of the shared LiberarMovimentacao screen; the
        // inventory menu sends "4" and the separation menu "2" and "3".
        MovimentarLiberarMovimentacao.putExtra("desbloqueio", "1");
        start_intent_all.launch(MovimentarLiberarMovimentacao);
    }

    private void acionaEmpilhadeira() {
        // Only the four session extras are forwarded.
        Intent MovimentarEmpilhadeira = new Intent(this, Empilhadeira.class);
        MovimentarEmpilhadeira.putExtra("sLogin", this.user_Login);
        MovimentarEmpilhadeira.putExtra("sSenha", this.user_Senha);
        MovimentarEmpilhadeira.putExtra("sConexao", this.url_BaseConexao);
        MovimentarEmpilhadeira.putExtra("sSistemaColetor", this.sSistemaColetor);
        start_intent_all.launch(MovimentarEmpilhadeira);
    }
}
