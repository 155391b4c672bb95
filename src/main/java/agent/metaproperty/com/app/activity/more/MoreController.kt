/*
 * Groups the More screen's contract interfaces. Only Presenter declares a member, which More calls
 * and MorePresenter implements.
 */
package agent.metaproperty.com.app.activity.more

import agent.metaproperty.com.model.IconAndTextModel

class MoreController {

    interface View{

    }

    interface Presenter{
        fun createMoreData() : List<IconAndTextModel>

    }

    interface Interactor{

    }

    interface Router{

    }

    internal interface InteractorOutput{

    }
}
