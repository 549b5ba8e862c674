/*
 * Fragment listing a child's series with a search field and a done button. It builds its presenter
 * from the child id argument, creates the adapter in onViewCreated, and ties presenter attach and
 * detach to onStart and onStop. Row taps reach the presenter through itemListener.
 */
package app.prilatix

import com.zalnomex.proto.project.a.R
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.childprofile.NameTextWatcher
import app.feed.FeedAdapter
import components.AppComponents as Injector
import app.tasks.ClickHandler
import screens.BaseScreenFragment
import com.zalnomex.proto.project.a.common.AlmaTextInputEditText
import app.params.ParamsBuilder

class BlockedContentScreen : BaseScreenFragment(R.layout.blocked_content_item) {
    /**
     * Set in onCreate. itemListener and the lifecycle calls read it, so none of them may run
     * before that.
     */
    lateinit var presenter: BlockedContentPresenter
    lateinit var adapter: FeedAdapter
    private lateinit var search: AlmaTextInputEditText

    /**
     * The lambda reads presenter when a row is tapped rather than when the lambda is created, so
     * it can be built before onCreate runs.
     */
    val itemListener: (BlockedSerie) -> Unit = { presenter.onSerieToggled(it) }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The child id argument is required; a missing one fails here with a null-pointer error.
        val id = requireArguments().getString("extra-child-id")!!
        val args = ParamsBuilder(Injector.get(), id)
        // The value comes from ParamsBuilder for this child id and is cast to
        // BlockedContentPresenter; a value of any other type throws ClassCastException.
        presenter = args.presenter.value as BlockedContentPresenter
    }

    override fun onViewCreated(view: View) {
        search = view.findViewById(R.id.search)
        search.addTextChangedListener(NameTextWatcher(2, this))
        val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // Must exist before onStart attaches the presenter, because the presenter's refresh reads
        // this adapter.
        adapter = FeedAdapter(8).also { it.listener = itemListener }
        recyclerView.adapter = adapter

        val updateButton: View = view.findViewById(R.id.done)
        updateButton.setOnClickListener(ClickHandler(this, 22))
    }

    override fun onStart() {
        super.onStart()
        // Attach and detach stay paired with onStart and onStop; attaching twice without a detach
        // throws.
        presenter.attach(this)
    }

    override fun onStop() {
        super.onStop()
        // The presenter stops observing the blocked ids while the screen is stopped, and detach
        // checks that this screen is the attached one.
        presenter.detach(this)
    }
}
