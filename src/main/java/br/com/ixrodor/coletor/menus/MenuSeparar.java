/*
 * Shows the separation menu with four entries and, on first creation only, resumes a pending task.
 * onCreate reads the session extras, the ACL string and pendencia, attaches a click listener to
 * each image and then passes each image through funcoes.configuraImagem with its ACL key.
 * Separation and the drop flow open SepararProduto and SepararDerrubada. Both unlock entries open
 * the shared LiberarMovimentacao screen, told apart by the desbloqueio extra. AnalisaPendencia may
 * instead open one of those screens or VarejoProduto with the pending data, and all launches share
 * a launcher whose result is ignored.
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
import br.com.ixrodor.coletor.movimentar.LiberarMovimentacao;
import br.com.ixrodor.coletor.separar.SepararDerrubada;
import br.com.ixrodor.coletor.separar.SepararProduto;
import br.com.ixrodor.coletor.separar.VarejoProduto;

public class MenuSeparar extends AppCompatActivity {

    //classes
    private final Funcoes funcoes = new Funcoes();

    //variaveis padroes
    private String user_Login;
    private String user_Senha;
    private String url_BaseConexao;
    private String sSistemaColetor;
    private String acls = "";
    /**
     * Raw pending-task string; empty means nothing to resume. AnalisaPendencia forwards it whole,
     * and for acao "5" also reads single fields out of it.
     */
    private String pendencia;

    //imagens
    private ImageView imgSeparacao;
    private ImageView imgDesbloquearSeparacao;
    private ImageView imgDerrubada;
    private ImageView imgDesbloquearDerrubada;

    //abre as telas dos módulos; o retorno não é tratado
    ActivityResultLauncher<Intent> start_intent_all = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
            });

    private void finalizaActivity() {
        // 00 is an int literal equal to 0, the same code the other menus return on back, and the
        // launching Intent goes back as the result data.
        setResult(00, this.getIntent());
        finish();
    }

    @Override
    public void onBackPressed() {
        this.finalizaActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_menu_separar);
        setTitle("Separação");

        //pegando os parâmetros da Intent
        this.user_Login = getIntent().getSerializableExtra("sLogin").toString();
        // Every extra must be present, pendencia included even when empty; a missing key makes
        // getSerializableExtra return null and toString throw NullPointerException.
        this.user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        this.url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        this.sSistemaColetor = getIntent().getSerializableExtra("sSistemaColetor").toString();
        this.acls = getIntent().getSerializableExtra("acls").toString();
        this.pendencia = getIntent().getSerializableExtra("pendencia").toString();

        //linkando as Imagens
        this.imgSeparacao = findViewById(R.id.imgSeparacao);
        this.imgDesbloquearSeparacao = findViewById(R.id.imgDesbloquearSeparacao);
        this.imgDerrubada = findViewById(R.id.imgDerrubada);
        this.imgDesbloquearDerrubada = findViewById(R.id.imgDesbloquearDerrubada);

        eventos();
        setACL();
        // A recreated activity arrives with a saved state, and skipping this check would open the
        // pending screen again on top of the one already launched.
        if (savedInstanceState == null) {
            AnalisaPendencia();
        }
    }

    private void eventos() {
        this.imgSeparacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acionaSeparar();
            }
        });

        this.imgDesbloquearSeparacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acionaDesbloquearSeparacao();
            }
        });

        this.imgDerrubada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acionaDerrubada();
            }
        });

        this.imgDesbloquearDerrubada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acionaDesbloquearDerrubada();
            }
        });
    }

    private void acionaSeparar() {
        Intent abreSeparar = new Intent(this, SepararProduto.class);
        abreSeparar.putExtra("sLogin", this.user_Login);
        abreSeparar.putExtra("sSenha", this.user_Senha);
        abreSeparar.putExtra("sConexao", this.url_BaseConexao);
        abreSeparar.putExtra("sSistemaColetor", this.sSistemaColetor);
        // With empty etiqueta and pendencia, SepararProduto starts with no resumed data;
        // AnalisaPendencia sends the pending string instead.
        abreSeparar.putExtra("etiqueta", "");
        abreSeparar.putExtra("pendencia", "");
        start_intent_all.launch(abreSeparar);
    }

    private void acionaDesbloquearSeparacao() {
        Intent abreDesbloquearSeparacao = new Intent(this, LiberarMovimentacao.class);
        abreDesbloquearSeparacao.putExtra("sLogin", this.user_Login);
        abreDesbloquearSeparacao.putExtra("sSenha", this.user_Senha);
        abreDesbloquearSeparacao.putExtra("sConexao", this.url_BaseConexao);
        abreDesbloquearSeparacao.putExtra("sSistemaColetor", this.sSistemaColetor);
        // desbloqueio "2" marks the separation unlock; the drop unlock below sends "3", and the
        // other menus use "1" and "4".
        abreDesbloquearSeparacao.putExtra("desbloqueio", "2");
        start_intent_all.launch(abreDesbloquearSeparacao);
    }

    private void acionaDerrubada() {
        Intent abreDerrubada = new Intent(this, SepararDerrubada.class);
        abreDerrubada.putExtra("sLogin", this.user_Login);
        abreDerrubada.putExtra("sSenha", this.user_Senha);
        abreDerrubada.putExtra("sConexao", this.url_BaseConexao);
        abreDerrubada.putExtra("sSistemaColetor", this.sSistemaColetor);
        // SepararDerrubada gets no etiqueta extra, unlike SepararProduto.
        abreDerrubada.putExtra("pendencia", "");
        start_intent_all.launch(abreDerrubada);
    }

    private void acionaDesbloquearDerrubada() {
        Intent abreDesbloquearDerrubada = new Intent(this, LiberarMovimentacao.class);
        abreDesbloquearDerrubada.putExtra("sLogin", this.user_Login);
        abreDesbloquearDerrubada.putExtra("sSenha", this.user_Senha);
        abreDesbloquearDerrubada.putExtra("sConexao", this.url_BaseConexao);
        abreDesbloquearDerrubada.putExtra("sSistemaColetor", this.sSistemaColetor);
        abreDesbloquearDerrubada.putExtra("desbloqueio", "3");
        // "3" sets the drop unlock apart from the separation unlock's "2" on the same screen.
        start_intent_all.launch(abreDesbloquearDerrubada);
    }

    private void setACL() {
        this.imgSeparacao = funcoes.configuraImagem(this.imgSeparacao, this.acls, "separacao_produtos");
        this.imgDesbloquearSeparacao = funcoes.configuraImagem(this.imgDesbloquearSeparacao, this.acls, "separacao_desbloquear");
        this.imgDerrubada = funcoes.configuraImagem(this.imgDerrubada, this.acls, "derrubada");
        // Both drop entries pass the same ACL key, "derrubada".
        this.imgDesbloquearDerrubada = funcoes.configuraImagem(this.imgDesbloquearDerrubada, this.acls, "derrubada");
    }

    /**
     * Resumes a pending task from its "acao" key: "3" opens SepararProduto, "4" opens
     * SepararDerrubada and "5" opens VarejoProduto. Any other value launches nothing, and an
     * empty pendencia skips the lookup entirely.
     */
    private void AnalisaPendencia() {
        if (!pendencia.equals("")) {
            // The acao value picks the screen; the whole pendencia string travels with it.
            String retornoPendencia = funcoes.getValorChaveREST(pendencia, "acao");
            if (retornoPendencia.equals("3")) {
                Intent SeparacaoProduto = new Intent(this, SepararProduto.class);
                SeparacaoProduto.putExtra("sLogin", this.user_Login);
                SeparacaoProduto.putExtra("sSenha", this.user_Senha);
                SeparacaoProduto.putExtra("sConexao", this.url_BaseConexao);
                SeparacaoProduto.putExtra("sSistemaColetor", this.sSistemaColetor);
                SeparacaoProduto.putExtra("etiqueta", "");
                SeparacaoProduto.putExtra("pendencia", pendencia);
                start_intent_all.launch(SeparacaoProduto);
            } else if (retornoPendencia.equals("4")) {
                Intent DerrubadaProduto = new Intent(this, SepararDerrubada.class);
                DerrubadaProduto.putExtra("sLogin", this.user_Login);
                DerrubadaProduto.putExtra("sSenha", this.user_Senha);
                DerrubadaProduto.putExtra("sConexao", this.url_BaseConexao);
                DerrubadaProduto.putExtra("sSistemaColetor", this.sSistemaColetor);
                DerrubadaProduto.putExtra("pendencia", pendencia);
                start_intent_all.launch(DerrubadaProduto);
            }
            // A plain if rather than else-if: retornoPendencia can equal only one of "3", "4" and
            // "5", so at most one screen opens.
            if (retornoPendencia.equals("5")) {
                // VarejoProduto opens VarejoCountBack from the full pendencia string, as
                // SepararProduto and SepararDerrubada do for "3" and "4".
                Intent Varejo = new Intent(this, VarejoProduto.class);
                Varejo.putExtra("sLogin", this.user_Login);
                Varejo.putExtra("sSenha", this.user_Senha);
                Varejo.putExtra("sConexao", this.url_BaseConexao);
                Varejo.putExtra("sSistemaColetor", this.sSistemaColetor);
                Varejo.putExtra("etiqueta", "");
                // Each field is read out of pendencia by name through funcoes.getValorFromData;
                // "unidade" is put again below with the same lookup, so its value does not change.
                Varejo.putExtra("unidade", funcoes.getValorFromData(pendencia, "snome_uni"));
                Varejo.putExtra("armazem", funcoes.getValorFromData(pendencia, "snome_wms"));
                Varejo.putExtra("posicao", funcoes.getValorFromData(pendencia, "sshow_wmse"));
                Varejo.putExtra("codproduto", funcoes.getValorFromData(pendencia, "scod_for_prod"));
                Varejo.putExtra("descricao", funcoes.getValorFromData(pendencia, "snome_prod"));
                Varejo.putExtra("cod_wecb", funcoes.getValorFromData(pendencia, "cod_wecb"));
                Varejo.putExtra("unidade", funcoes.getValorFromData(pendencia, "snome_uni"));
                // Both "retorno" and "pendencia" carry the full pending string.
                Varejo.putExtra("retorno", pendencia);
                Varejo.putExtra("pendencia", pendencia);
                start_intent_all.launch(Varejo);
            }
        }
    }
}
