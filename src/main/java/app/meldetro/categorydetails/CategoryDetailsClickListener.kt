/*
 * Handles clicks on the category details view according to kind: 0 detaches the view's presenter,
 * and any other value asks that presenter's router to open parent zone access. The presenter must
 * be a CategoryDetailsPresenter2, or the cast throws.
 */
package app.meldetro.categorydetails

import android.view.View
import com.zalnomex.proto.project.a.child_zone.middle_childhood_category_details.MiddleChildhoodCategoryDetailsView

class CategoryDetailsClickListener(view: MiddleChildhoodCategoryDetailsView, kind: Int) : View.OnClickListener {

	val kind = kind;
	val target = view;

	override fun onClick(v: View?) {
		when (kind) {
            0 -> {
                var presenter = (target.presenter as CategoryDetailsPresenter2);
                presenter.detach();
            } else -> {
                var presenter = (target.presenter as CategoryDetailsPresenter2);
                presenter.router.showParentZoneAccess();
            }
        }
	}
}
