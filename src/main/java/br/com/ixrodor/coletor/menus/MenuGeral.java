/*
 * Acts as the main menu after login. It reads the session values from the launching intent: user,
 * credentials, base URL, collector system, printer flag and ACL string. It shows the user and
 * whether the base URL uses https, and wires one image per module to open that module's activity
 * with the same session extras. On creation it asks the server, through the ConexaoREST activity,
 * whether a process is pending; the reply's acao value decides whether a dialog sends the user
 * into the Movimentar or Separar menu with the raw reply attached. Back press asks for
 * confirmation before finishing.
 */
package br.com.ixrodor.coletor.menus;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.funcoes.ConexaoREST;
import br.com.ixrodor.coletor.funcoes.Funcoes;

import com.droidbyme.dialoglib.DroidDialog;

public class MenuGeral extends AppCompatActivity {

    /**
     * Helper whose methods build the dialogs, read the REST reply and apply the ACL string to the
     * menu images in this class.
     */
    private final Funcoes funcoes = new Funcoes();
    /**
     * Builder of the last dialog created; it is reassigned before each dialog, so it only ever
     * refers to the most recent one.
     */
    private DroidDialog.Builder mensagem;
    /**
     * Login, password and base URL are copied from the launching intent and forwarded unchanged to
     * every child activity and to the pending-check request.
     */
    private String user_Login;
    private String user_Senha;
    private String url_BaseConexao;
    private String sSistemaColetor;
    /**
     * Raw reply of the pending-process request. It stays empty until a non-empty reply arrives,
     * and is then sent whole as the pendencia extra when the user resumes the process.
     */
    private String pendencia;
    /**
     * Printer flag kept as text and only forwarded, to Consultar, to Movimentar from the menu
     * click, and to Movimentar on the resume path.
     */
    private String temImpressora;

    private ImageView imgMenuConferir;
    private ImageView imgMenuEnderecar;
    private ImageView imgMenuMovimentar;
    private ImageView imgMenuSeparar;
    private ImageView imgMenuConsultar;
    private ImageView imgMenuInventariar;
    private ImageView imgMenuTMS;

    /**
     * Intercepts back so that leaving the main menu needs confirmation: "Sim" dismisses the dialog
     * and finishes the activity, while "Não" only dismisses it and keeps the menu open.
     */
    @Override
    public void onBackPressed() {
        mensagem = funcoes.mensagem(MenuGeral.this, 2, "Por favor... Confirme!", "Deseja sair?");
        mensagem.positiveButton("Sim", new DroidDialog.onPositiveListener() {
            @Override
            public void onPositive(Dialog droidDialog) {
                droidDialog.dismiss();
                finish();
            }
        });
        mensagem.negativeButton("Não", new DroidDialog.onNegativeListener() {
            @Override
            public void onNegative(Dialog droidDialog) {
                droidDialog.dismiss();
            }
        });
        mensagem.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_menu);
        setTitle("Menu de Opções");

        // Each of these extras must be present in the launching intent, because toString() is
        // called directly on getSerializableExtra's result; a missing key stops onCreate with a
        // NullPointerException.
        String user_NomeUsuario = getIntent().getSerializableExtra("sNomeUsuario").toString();
        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        String nomeConexao = getIntent().getSerializableExtra("sNomeConexao").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        sSistemaColetor = getIntent().getSerializableExtra("sSistemaColetor").toString();
        temImpressora = getIntent().getSerializableExtra("temImpressora").toString();

        // The ACL string must be read here, before setACL runs below, since setACL passes it to
        // every image; this overwrites the field's empty default.
        acls = getIntent().getSerializableExtra("acls").toString();

        TextView textLogin = findViewById(R.id.textLogin);
        TextView textConexao = findViewById(R.id.textConexao);
        TextView textAmbiente = findViewById(R.id.textAmbiente);

        String sTipoConexao = "";
        String tipoAmbiente = url_BaseConexao.substring(0, 8).toLowerCase();
        if (tipoAmbiente.equals("https://")) {
            sTipoConexao = "SEGURA";
            textAmbiente.setTextColor(getResources().getColor(R.color.colorSucess));
        } else {
            sTipoConexao = "INSEGURA";
            textAmbiente.setTextColor(getResources().getColor(R.color.colorErro));
        }

        textLogin.setText("Usuário: " + user_NomeUsuario);
        textConexao.setText("Base: " + nomeConexao + " - Versão: 16.06-25-08-19");
        textAmbiente.setText("Conexão: " + sTipoConexao);

        // Clears any earlier reply before the check below starts, so pendencia only holds a value
        // once the server has answered.
        pendencia = "";

        imgMenuConferir = findViewById(R.id.imgMenuConferir) ;
        imgMenuEnderecar = findViewById(R.id.imgMenuEnderecar) ;
        imgMenuMovimentar = findViewById(R.id.imgMenuMovimentar) ;
        imgMenuSeparar = findViewById(R.id.imgMenuSeparar) ;
        imgMenuConsultar = findViewById(R.id.imgMenuConsultar) ;
        imgMenuInventariar = findViewById(R.id.imgMenuInventariar) ;
        imgMenuTMS = findViewById(R.id.imgMenuTMS) ;

        // Listeners are attached and the ACL is applied before the pending check is launched, so
        // the menu is already wired when a resume dialog can appear.
        eventos();

        setACL();

        verificarPendencias();


    }

    /**
     * ********************************************************************
     * INICIALIZA EVENTOS DO LAYOUT
     * ********************************************************************
     */
    private void eventos() {
        // One listener per module image, each delegating to the matching acionaMenu method, which
        // builds the intent with the session extras.
        imgMenuConsultar.setOnClickListener(new View.OnClickListener() {
            public void onClick (View v){
                acionaMenuConsultar();
            }
        });
        imgMenuConferir.setOnClickListener(new View.OnClickListener() {
            public void onClick (View v){
                acionaMenuConferir();
            }
        });
        imgMenuEnderecar.setOnClickListener(new View.OnClickListener() {
            public void onClick (View v){
                acionaMenuEnderecar();
            }
        });
        imgMenuMovimentar.setOnClickListener(new View.OnClickListener() {
            public void onClick (View v) {
                acionaMenuMovimentar();
            }
        });
        imgMenuSeparar.setOnClickListener(new View.OnClickListener() {
            public void onClick (View v){
                acionaMenuSeparar();
            }
        });
        imgMenuInventariar.setOnClickListener(new View.OnClickListener() {
            public void onClick (View v){
                acionaMenuInventariar();
            }
        });
        imgMenuTMS.setOnClickListener(new View.OnClickListener() {
            public void onClick (View v){
                acionaMenuTMS();
            }
        });

    }

    /**
     * The user's permission list, read from the launching intent in onCreate and forwarded to
     * every child menu.
     */
    private String acls = "";
    /**
     * Passes each module image, the ACL string and a short module key such as "confe" or "tms_" to
     * funcoes.configuraImagem, and stores the view it returns back in the same field.
     */
    private void setACL(){
        imgMenuConferir = funcoes.configuraImagem(imgMenuConferir, acls, "confe");
        imgMenuEnderecar = funcoes.configuraImagem(imgMenuEnderecar, acls, "ender");
        imgMenuMovimentar = funcoes.configuraImagem(imgMenuMovimentar, acls, "movim");
        imgMenuSeparar = funcoes.configuraImagem(imgMenuSeparar, acls, "separ");
        imgMenuConsultar = funcoes.configuraImagem(imgMenuConsultar, acls, "consu");
        imgMenuInventariar = funcoes.configuraImagem(imgMenuInventariar, acls, "inven");
        imgMenuTMS = funcoes.configuraImagem(imgMenuTMS, acls, "tms_");

    }

    /**
     * ********************************************************************
     * VERIFICA PENDENCIAS
     * ********************************************************************
     */
    private void verificarPendencias() {
        // Starts the ConexaoREST activity with the credentials, base URL, the endpoint path
        // coletors/pendencias.json and an empty parameter string; the answer comes back through
        // start_verificarPendencias.
        String strParametro = "";
        Intent intent = new Intent(MenuGeral.this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("metodo", "coletors/pendencias.json");
        intent.putExtra("parametros", strParametro);
        start_verificarPendencias.launch(intent);

    }

    /**
     * funcoes.analisaRetorno turns the result code and data into a string. An empty string ends
     * here, leaving pendencia empty and showing no dialog. Any other string is stored before
     * analysis so that executaPendencia can forward it.
     */
    private void retorno_verificarPendencias(int resultCode, Intent data) {
        String retorno = funcoes.analisaRetorno(MenuGeral.this, resultCode, data);
        if (retorno.equals("")) {
            return;
        }
        pendencia = retorno;
        analisaRetornoPendencia();

    }

    private void analisaRetornoPendencia() {

        // Reads the acao key from the stored reply. "0" only shows a short prompt to pick a
        // function, "1" and "2" lead to Movimentar, "3", "4" and "5" lead to Separar, and any
        // other value shows nothing.
        String retornoPendencia = funcoes.getValorChaveREST(pendencia, "acao");

        if (retornoPendencia.equals("0")) {
            funcoes.mensagemRapida(MenuGeral.this, 1, "Selecione uma funcionalidade!");
            return;
        }

        if (retornoPendencia.equals("1")) {
            // Each pending dialog offers only Ok, which dismisses it and calls executaPendencia
            // with the same code as the branch.
            mensagem = funcoes.mensagem(MenuGeral.this, 3, "Aviso", "Existe MOVIMENTAÇÃO pendente. Finalize o processo!");
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog droidDialog) {
                    droidDialog.dismiss();
                    executaPendencia("1");
                }
            });
            mensagem.show();
            return;
        }

        // For example, acao "2" shows the RESSUPRIMENTO warning, and Ok calls
        // executaPendencia("2"), which opens MenuMovimentar with the full reply in the pendencia
        // extra.
        if (retornoPendencia.equals("2")) {
            mensagem = funcoes.mensagem(MenuGeral.this, 3, "Aviso", "Existe RESSUPRIMENTO pendente. Finalize o processo!");
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog droidDialog) {
                    droidDialog.dismiss();
                    executaPendencia("2");
                }
            });
            mensagem.show();
            return;
        }

        if (retornoPendencia.equals("3")) {
            mensagem = funcoes.mensagem(MenuGeral.this, 3, "Aviso", "Existe SEPARAÇÃO pendente. Finalize o processo!");
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog droidDialog) {
                    droidDialog.dismiss();
                    executaPendencia("3");
                }
            });
            mensagem.show();
            return;
        }

        if (retornoPendencia.equals("4")) {
            mensagem = funcoes.mensagem(MenuGeral.this, 3, "Aviso", "Existe DERRUBADA pendente. Finalize o processo!");
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog droidDialog) {
                    droidDialog.dismiss();
                    executaPendencia("4");
                }
            });
            mensagem.show();
        }
        if (retornoPendencia.equals("5")) {
            mensagem = funcoes.mensagem(MenuGeral.this, 3, "Aviso", "Existe VAREJO pendente. Finalize o processo!");
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog droidDialog) {
                    droidDialog.dismiss();
                    executaPendencia("5");
                }
            });
            mensagem.show();
            return;
        }

    }

    /**
     * Maps the acao code to the menu that resumes the process: codes 1 and 2 open MenuMovimentar
     * and 3 to 5 open MenuSeparar. Both carry the whole stored reply as pendencia, and any other
     * code starts nothing.
     */
    private void executaPendencia(String retornoPendencia) {
        if (retornoPendencia.equals("1") || retornoPendencia.equals("2")) {
            Intent intent = new Intent(MenuGeral.this, MenuMovimentar.class);
            intent.putExtra("sLogin", user_Login);
            intent.putExtra("sSenha", user_Senha);
            intent.putExtra("sConexao", url_BaseConexao);
            intent.putExtra("sSistemaColetor", sSistemaColetor);
            intent.putExtra("acls", acls);
            intent.putExtra("pendencia", pendencia);
            intent.putExtra("temImpressora", temImpressora);
            start_intent_all.launch(intent);
        }
        if (retornoPendencia.equals("3") || retornoPendencia.equals("4") || retornoPendencia.equals("5")) {
            Intent intent = new Intent(MenuGeral.this, MenuSeparar.class);
            intent.putExtra("sLogin", user_Login);
            intent.putExtra("sSenha", user_Senha);
            intent.putExtra("sConexao", url_BaseConexao);
            intent.putExtra("sSistemaColetor", sSistemaColetor);
            intent.putExtra("acls", acls);
            intent.putExtra("pendencia", pendencia);
            start_intent_all.launch(intent);
        }

    }

    /**
     * ********************************************************************
     * INICIALIZA MENU CONSULTAR PRODUTO
     * ********************************************************************
     */
    private void acionaMenuConsultar() {
        // Opens the consultation menu with the session extras plus the printer flag; unlike
        // Movimentar and Separar, it sends no pendencia extra.
        Intent intent = new Intent(MenuGeral.this, MenuConsultar.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        intent.putExtra("temImpressora", temImpressora);
        intent.putExtra("acls", acls);
        start_intent_all.launch(intent);

    }
    /**
     * Shared launcher for every child menu. It is created as a field initializer because
     * registerForActivityResult must be called before the activity is started. Its callback is
     * empty, so a child's result code and data are not looked at here.
     */
    ActivityResultLauncher<Intent> start_intent_all = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {@Override public void onActivityResult(ActivityResult result) {}});

    /**
     * ********************************************************************
     * INICIALIZA MENU CONFERIR ENTRADA
     * ********************************************************************
     */
    private void acionaMenuConferir() {
        Intent intent = new Intent(MenuGeral.this, MenuConferir.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        intent.putExtra("acls", acls);
        start_intent_all.launch(intent);
    }

    /**
     * ********************************************************************
     * INICIALIZA MENU ENDERECAR PRODUTO
     * ********************************************************************
     */
    private void acionaMenuEnderecar() {
        Intent intent = new Intent(MenuGeral.this, MenuEnderecar.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        intent.putExtra("acls", acls);
        start_intent_all.launch(intent);
    }

    /**
     * ********************************************************************
     * INICIALIZA MENU MOVIMENTAR
     * ********************************************************************
     */
    private void acionaMenuMovimentar() {
        Intent intent = new Intent(MenuGeral.this, MenuMovimentar.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        intent.putExtra("acls", acls);
        intent.putExtra("temImpressora", temImpressora);
        // Sends an empty pendencia here, whereas executaPendencia sends the stored server reply
        // under the same key.
        intent.putExtra("pendencia", "");
        start_intent_all.launch(intent);
    }

    /**
     * ********************************************************************
     * INICIALIZA MENU SEPARAR
     * ********************************************************************
     */
    private void acionaMenuSeparar() {
        Intent intent = new Intent(MenuGeral.this, MenuSeparar.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        intent.putExtra("acls", acls);
        // Same empty pendencia as the Movimentar click; the resume path in executaPendencia fills
        // this key with the reply instead.
        intent.putExtra("pendencia", "");
        start_intent_all.launch(intent);
    }

    /**
     * ********************************************************************
     * INICIALIZA MENU INVENTARIAR
     * ********************************************************************
     */
    private void acionaMenuInventariar() {
        Intent intent = new Intent(MenuGeral.this, MenuInventariar.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        intent.putExtra("acls", acls);
        start_intent_all.launch(intent);
    }

    /**
     * ********************************************************************
     * INICIALIZA MENU TMS
     * ********************************************************************
     */
    private void acionaMenuTMS() {
        Intent intent = new Intent(MenuGeral.this, MenuTMS.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        intent.putExtra("acls", acls);
        start_intent_all.launch(intent);
    }

    /**
     * Launcher for the pending check, also registered at construction. It hands the ConexaoREST
     * result code and data to retorno_verificarPendencias, the only path into the pending dialogs.
     */
    ActivityResultLauncher<Intent> start_verificarPendencias = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    retorno_verificarPendencias(result.getResultCode(), result.getData());
                }});

}
