/*
 * Use case that fetches the joined fans-group list through any injected GetServiceE, such as
 * GetFansJoinedGroupImpl.
 */
package com.bralefen.fansgroup.joined.usecase

import com.bralefen.fansgroup.beanv2.MyJoinedClubListData
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetServiceE
import com.bralefen.kotlin.UseCase

class GetJoinedFansGroupUseCase(private val service: GetServiceE<GetJoinedFansGroupParams, MyJoinedClubListData>):
    UseCase<MyJoinedClubListData, GetJoinedFansGroupParams>() {
    override fun run(params: GetJoinedFansGroupParams, onResult: (Either<Failure, MyJoinedClubListData>) -> Unit) {
        // The service's Either is forwarded unchanged, with no mapping or extra failure handling.
        service.run(params) {
            onResult(it)
        }
    }


}
