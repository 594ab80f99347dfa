/*
 * Base for the drawer screens. onCreate inflates activity_drawer, binds the custom toolbar, wires
 * the drawer toggle, header and entries, and shows the wallet block; subclasses then place one
 * fragment in fragment_container through showFragment. The wallet block reads walletEnabled and
 * the stored balance from the shared MainApplication, and reloadWallet fetches the balance, stores
 * it and redraws the block. Every wallet method uses the toolbar binding, so none may run before
 * onCreate has bound it.
 */
package com.drasalia.android.londris

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.drasalia.android.londris.databinding.NavigationDrawerHeaderBinding
import com.drasalia.android.londris.databinding.ToolbarBinding
import com.drasalia.android.londris.listeners.AuthRequestResponseListener
import com.drasalia.android.londris.webservice.WebService
import org.json.JSONObject

/** A screen with the toolbar (title and wallet block), a drawer and one fragment. */
abstract class BaseDrawerActivity : AppCompatActivity() {

    /**
     * Read anew on each access from the instance that MainApplication.onCreate stores.
     */
    protected val mainApplication: MainApplication
        get() = MainApplication.getInstance()
    /**
     * Built on first use by a subclass or the wallet reload, with the shared session preferences.
     */
    protected val webService: WebService by lazy { WebService(this, mainApplication.sessionPreferences) }
    private lateinit var toolbarBinding: ToolbarBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drawer)
        toolbarBinding = ToolbarBinding.bind(findViewById(R.id.toolbar))
        setSupportActionBar(toolbarBinding.root)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // The action bar's own title is switched off, so the activity title is copied into the
        // toolbar's text view instead.
        toolbarBinding.toolbarTitle.text = title

        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        val toggle = ActionBarDrawerToggle(this, drawer, toolbarBinding.root, R.string.drawer_open, R.string.drawer_close)
        drawer.addDrawerListener(toggle)
        toggle.syncState()
        val header = NavigationDrawerHeaderBinding.bind(findViewById(R.id.navigation_drawer_header))
        header.tvDrawerTitle.text = getString(R.string.app_name)
        header.buttonCloseDrawer.setOnClickListener { drawer.closeDrawers() }
        findViewById<View>(R.id.drawer_home).setOnClickListener { openFromDrawer(HomeActivity::class.java) }
        findViewById<View>(R.id.drawer_order_history).setOnClickListener { openFromDrawer(OrderHistoryActivity::class.java) }
        // Runs after the toolbar is bound; called any earlier it would fail on the uninitialized
        // toolbarBinding.
        showWalletBlock()
    }

    /**
     * Closes the drawer and opens the chosen screen unless it is the current one;
     * FLAG_ACTIVITY_CLEAR_TOP finishes the screens above an instance already in the task, so
     * repeated drawer taps do not keep growing the back stack.
     */
    private fun openFromDrawer(screen: Class<*>) {
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
        if (screen != javaClass) {
            startActivity(Intent(this, screen).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        }
    }

    /**
     * Replaces whatever fragment is in fragment_container; with addToBackStack, back restores the
     * previous fragment instead of leaving the screen.
     */
    fun showFragment(fragment: Fragment, addToBackStack: Boolean = false) {
        val transaction = supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment)
        if (addToBackStack) transaction.addToBackStack(null)
        transaction.commit()
    }

    /** Shows the wallet balance when the location takes wash coins, and reloads it. */
    fun updateToolbarWalletBlock() {
        // The cached balance shows at once, and the network reload runs only where the wallet is
        // enabled.
        showWalletBlock()
        if (mainApplication.walletEnabled) reloadWallet()
    }

    /**
     * The listener is set again on each call and replaces the previous one, so repeated calls add
     * no extra reloads.
     */
    private fun showWalletBlock() {
        toolbarBinding.llWalletBalance.visibility = if (mainApplication.walletEnabled) View.VISIBLE else View.GONE
        toolbarBinding.tvWalletBalance.text = mainApplication.userPreferences.walletBalance
        toolbarBinding.reloadWallet.setOnClickListener { reloadWallet() }
    }

    private fun reloadWallet() {
        webService.getWalletBalance(object : AuthRequestResponseListener(mainApplication) {
            override fun onResponse(response: String) {
                // The balance is kept as the server's string, and the block is then redrawn from
                // the stored value.
                mainApplication.userPreferences.walletBalance = JSONObject(response).getString("wallet_balance")
                showWalletBlock()
            }

            // Repeats the same balance request.
            override fun onRestartRequest() {
                reloadWallet()
            }
        })
    }
}
