package com.bralefen.fansgroup.tasks.usecase

import com.bralefen.fansgroup.beanv2.MemberInfo
import com.bralefen.fansgroup.member.service.GetTop3MemberServiceImpl
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetServiceE

/** The anchor's group as its card ranks it: the three members with the most intimacy. */
class AuthorGroupServiceImpl : GetServiceE<GetTop3MemberServiceImpl.Params, List<MemberInfo>> {
    override fun run(params: GetTop3MemberServiceImpl.Params, onResult: (Either<Failure, List<MemberInfo>>) -> Unit) =
        GetTop3MemberServiceImpl.run(params, onResult)
}
