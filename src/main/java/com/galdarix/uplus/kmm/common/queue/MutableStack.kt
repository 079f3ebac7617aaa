package com.galdarix.uplus.kmm.common.queue
